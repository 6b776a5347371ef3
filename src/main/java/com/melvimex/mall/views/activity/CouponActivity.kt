/*
 * Shows the user's coupons in one of two modes, chosen by the "type" extra. In mode 1 a tab bar
 * switches the coupon type and a tapped coupon opens its detail route; in mode 0 the tabs are
 * hidden, the list is narrowed to coupons valid for the injected carts, and a tapped coupon goes
 * back to the caller as the result. binds() sets everything up in order: it injects the extras,
 * reads money, and registers LoadSir before it subscribes to ShopModelViewModel's coupon state and
 * makes the first request. The state handler depends on carts and loadService. couponType, money
 * and page are shared query state that the tab, refresh and reload listeners all send.
 */
package com.melvimex.mall.views.activity

import android.app.Activity
import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.melvimex.base.ext.reactivex.clicksThrottleFirst
import com.melvimex.base.loadsir.callback.Callback
import com.melvimex.base.loadsir.callback.EmptyCallback
import com.melvimex.base.loadsir.callback.ErrorCallback
import com.melvimex.base.loadsir.callback.LottieLoadingCallback
import com.melvimex.base.loadsir.core.LoadService
import com.melvimex.base.loadsir.core.LoadSir
import com.melvimex.base.utils.RxSchedulers
import com.melvimex.base.view.activity.BaseActivity
import com.melvimex.base.viewstate.BaseDataViewState
import com.melvimex.comm.arouter.MallRouter
import com.melvimex.mall.R
import com.melvimex.mall.di.mallKodeinModule
import com.melvimex.mall.entity.ChartItemDate
import com.melvimex.mall.entity.CouponBean
import com.melvimex.mall.ext.obtainValidCoupons
import com.melvimex.mall.viewmodels.CouponsViewModel
import com.melvimex.mall.viewmodels.ShopModelViewModel
import com.flyco.tablayout.listener.CustomTabEntity
import com.flyco.tablayout.listener.OnTabSelectListener
import com.uber.autodispose.AutoDispose
import java.math.BigDecimal
import java.math.RoundingMode
import kotlinx.android.synthetic.main.activity_coupon.*
import org.kodein.di.Kodein
import org.kodein.di.generic.instance

@Route(path = MallRouter.ACTIVITY_COUPON)
class CouponActivity : BaseActivity() {
    /**
     * 1 means browsing with tabs and detail navigation, 0 means picking a coupon to return; any
     * other value hides the tabs and item taps do nothing.
     */
    var fromType = 0
    lateinit var loadService: LoadService<Any>
    var couponAdapter = CouponAdapter()
    private val mViewModel: ShopModelViewModel by instance()

    // Filled in by the ARouter injector from the "carts" extra
    @JvmField
    var carts: ArrayList<ChartItemDate>? = null

    override val layoutId: Int = R.layout.activity_coupon

    /**
     * Query value sent with every request; tab position 0 sets "0" and position 1 sets "1".
     */
    var couponType = "0"
    /**
     * Reset to 1 on pull-to-refresh and on reload from the LoadSir screen.
     */
    var page = 1

    /**
     * Empty when the "money" extra is absent or not positive, otherwise Double.toString of it,
     * e.g. 25.5 gives "25.5" and 0.0 gives "".
     */
    var money = ""

    private val mCouponViewModel: CouponsViewModel by instance()

    /**
     * Built lazily on first access; it extends the parent container and adds mallKodeinModule, so
     * the by-instance view models resolve from it.
     */
    override val kodein = Kodein.lazy {
        extend(parentKodein)
        import(mallKodeinModule)
    }

    override fun binds() {
        // Runs first so carts is filled before any state reaches onCouponTypeNextState.
        ARouter.getInstance().inject(this)
        fromType = intent.getIntExtra("type", 0)
        money = if (intent.getDoubleExtra("money", 0.0) <= 0) {
            ""
        } else {
            intent.getDoubleExtra("money", 0.0).toString()
        }
        // Must run before the first request: loadService is lateinit, so reading it earlier throws
        // UninitializedPropertyAccessException.
        initLoadSir()
        if (fromType == 1) {
            commonTabLayout.visibility = View.VISIBLE
            commonTabLayout.setTabData(getTabs(arrayOf("可使用", "已过期")))
            commonTabLayout.setOnTabSelectListener(object : OnTabSelectListener {
                override fun onTabSelect(position: Int) {
                    if (position == 0) {
                        couponType = "0"
                        mViewModel.refreshCoupon(couponType, money, page)
                    } else if (position == 1) {
                        couponType = "1"
                        mViewModel.refreshCoupon(couponType, money, page)
                    }
                }

                override fun onTabReselect(position: Int) {
                }
            })
        } else {
            commonTabLayout.visibility = View.GONE
        }
        couponAdapter.setType(fromType)
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = couponAdapter
        backCall.clicksThrottleFirst().`as`(AutoDispose.autoDisposable(scopeProvider)).subscribe {
            finish()
        }
        smartRefreshLayout.setOnRefreshListener {
            page = 1
            // A pull refresh restarts at page 1; finishRefresh(1000) ends the animation after a
            // fixed delay, whether or not the response has arrived.
            mViewModel.getCouponList(couponType, money, page)
            smartRefreshLayout.finishRefresh(1000)
        }
        smartRefreshLayout.setOnLoadMoreListener {
            // Only stops the load-more indicator; no request is made here.
            smartRefreshLayout.finishLoadMore(1000)
        }
        // Fires for the R.id.main child, which is the view convert registers for clicks.
        couponAdapter.setOnItemChildClickListener { adapter, view, position ->
            if (fromType == 1) {
                ARouter.getInstance()
                    .build("/mall/coupon_detail")
                    .withSerializable("info", couponAdapter.data[position])
                    .navigation()
            } else if (fromType == 0) {
                // Mode 0 returns the chosen row under "info" with RESULT_OK and closes the screen.
                val intent = Intent()
                intent.putExtra("info", couponAdapter.data[position])
                setResult(Activity.RESULT_OK, intent)
                finish()
            }
        }
        // Subscribed before the initial getCouponList call; states are handled on the UI thread
        // and the subscription ends with the activity scope.
        mViewModel.couponListViewState().observeOn(RxSchedulers.ui)
            .`as`(AutoDispose.autoDisposable(scopeProvider)).subscribe(::onCouponTypeNextState)
        mViewModel.getCouponList(couponType, money, page)
    }

    /**
     * An error shows the error screen; a loading state changes nothing; any other state with data
     * replaces the adapter's rows.
     */
    fun onCouponTypeNextState(state: BaseDataViewState<CouponBean>) {
        if (state.error != null) {
            loadService.showCallback(ErrorCallback::class.java)
            showError(state.error)
        } else if (!state.loading) {
            if (state.loading) {
            } else {
                state.data?.apply {
                    // Copies the list of the received CouponBean, so it can be swapped for the
                    // filtered list below without touching state.data.
                    var list = list
                    loadService.showSuccess()
                    if (fromType == 0) {
                        // Filtering happens only in mode 0 with a non-empty carts list; with carts
                        // null or empty the full list is shown.
                        if (carts != null) {
                            if (carts!!.isNotEmpty()) {
                                list = state.data!!.list.obtainValidCoupons(carts!!)
                            }
                        }
                        couponAdapter.setNewData(list)
                    } else {
                        couponAdapter.setNewData(list)
                    }
                }
                // Checked after setNewData; if data was null, the previous rows stay and the empty
                // screen appears only if those rows are empty too.
                if (couponAdapter.data.size == 0) {
                    loadService.showCallback(EmptyCallback::class.java)
                }
            }
        }
    }

    /**
     * Wraps recyclerView in a LoadSir container; a reload from the error or empty screen resets
     * page, refreshes the list and shows the Lottie loading view.
     */
    fun initLoadSir() {
        loadService =
            LoadSir.getDefault().register(recyclerView, Callback.OnReloadListener {
                page = 1
                mViewModel.refreshCoupon(couponType, money, page)
                loadService.showCallback(LottieLoadingCallback::class.java)
            })
    }

    class CouponAdapter : BaseQuickAdapter<CouponBean.CouponItemBean, BaseViewHolder>(R.layout.coupon_item) {
        var fromType = 0
        /**
         * A ste of 0 marks a coupon as active: the new badge is visible, the name is dark and the
         * badge background is yellow; any other ste gives gray text and background.
         */
        override fun convert(helper: BaseViewHolder, item: CouponBean.CouponItemBean) {
            // When tpe is "1", fee is a rate shown times ten and rounded half-up to one decimal,
            // so 0.7 gives 7.000000000000001, which shows as 7.0; other types show fee as an
            // amount. The syt values 1 and 2 pick the two scope texts; every other value falls
            // back to the third.
            helper.addOnClickListener(R.id.main)
                .setText(R.id.name, item.cmt)
                .setVisible(R.id.newCoupon, item.ste == 0)
                .setTextColor(
                    R.id.name, helper.itemView.context.resources.getColor(
                        if (item.ste == 0) {
                            R.color.text_333333
                        } else {
                            R.color.text_999999
                        }
                    )
                )
                .setText(
                    R.id.money, if (item.tpe == "1") {
                        "${BigDecimal(item.fee * 10).setScale(1, RoundingMode.HALF_UP).toString()}折"
                    } else {
                        "¥${item.fee}"
                    }
                )
                .setText(R.id.keep, "有效期：${item.dts}-${item.dte}")
                .setText(
                    R.id.rule, "满${item.cnt}${
                        when (item.syt) {
                            1 -> {
                                "部分商品使用"
                            }
                            2 -> {
                                "全品类商品使用"
                            }
                            else -> {
                                "指定商品使用"
                            }
                        }
                    }"
                )
                .setBackgroundRes(
                    R.id.isPass,
                    if (item.ste == 0) R.drawable.yellow_13dp_right else R.drawable.gray_13dp_right
                )
        }

        /**
         * Stores the mode and redraws every row.
         */
        fun setType(fromType: Int) {
            this.fromType = fromType
            notifyDataSetChanged()
        }

    }


    /**
     * Builds one tab entity per title, in the given order; icon ids are 0, so the tabs show only
     * text.
     */
    fun getTabs(titles: Array<String>): ArrayList<CustomTabEntity> {
        val tabs = ArrayList<CustomTabEntity>()
        for (string in titles) {
            tabs.add(object : CustomTabEntity {
                override fun getTabTitle(): String {
                    return string
                }

                override fun getTabSelectedIcon(): Int {
                    return 0
                }

                override fun getTabUnselectedIcon(): Int {
                    return 0
                }
            })
        }
        return tabs
    }
}
