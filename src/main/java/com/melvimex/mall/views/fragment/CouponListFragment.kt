/*
 * Shows a page of coupons in a refreshable RecyclerView, optionally narrowed to those usable with
 * the cart items in carts. binds() attaches the adapter, registers the LoadSir state layer over
 * the list, subscribes to the view model's coupon state stream and then sends the first request.
 * Each emitted state goes to onCouponTypeNextState, which switches between error, success and
 * empty layers and replaces the adapter rows. Pull-to-refresh and LoadSir reload both reset page
 * to 1 before asking again with the same couponType and money.
 */
package com.melvimex.mall.views.fragment

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.alibaba.android.arouter.launcher.ARouter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.melvimex.base.ext.reactivex.clicksThrottleFirst
import com.melvimex.base.loadsir.callback.Callback
import com.melvimex.base.loadsir.callback.EmptyCallback
import com.melvimex.base.loadsir.callback.ErrorCallback
import com.melvimex.base.loadsir.callback.LottieLoadingCallback
import com.melvimex.base.loadsir.core.LoadSir
import com.melvimex.base.utils.RxSchedulers
import com.melvimex.base.view.fragment.BaseFragment
import com.melvimex.base.viewstate.BaseDataViewState
import com.melvimex.mall.R
import com.melvimex.mall.di.mallKodeinModule
import com.melvimex.mall.entity.ChartItemDate
import com.melvimex.mall.entity.CouponBean
import com.melvimex.mall.ext.obtainValidCoupons
import com.melvimex.mall.viewmodels.ShopModelViewModel
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.ObservableSubscribeProxy

import java.io.Serializable
import java.math.BigDecimal
import java.math.RoundingMode

import org.kodein.di.Kodein
import org.kodein.di.generic.instance

class CouponListFragment : BaseFragment() {

    override val layoutId = R.layout.fragment_coupon_list

    /**
     * The order matters: loadService must exist before any state reaches onCouponTypeNextState,
     * and the first getCouponList call is sent only after the subscription is in place.
     */
    override fun binds() {

        // The adapter stores this value and redraws every row.
        couponAdapter.setType(fromType)

        requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter = couponAdapter

        initLoadSir()





        // The link to verified coupons is visible only when the fragment id is -1.
        requireView().findViewById<TextView>(R.id.tv_coupon_verified).visibility = if (id == -1) View.VISIBLE else View.GONE
        // Clicks are throttled and the subscription is disposed with scopeProvider; each accepted
        // click opens the invalid-coupon route with state 2.
        requireView().findViewById<TextView>(R.id.tv_coupon_verified).clicksThrottleFirst().`as`<ObservableSubscribeProxy<Unit>>(AutoDispose.autoDisposable(this.scopeProvider)).subscribe {
            ARouter.getInstance().build("/mall/coupon/invalid")
                .withInt("state", 2)
                .navigation()
        }


        requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).setOnRefreshListener(object : OnRefreshListener {
            // The spinner closes after 1000 ms whether or not the response has arrived.
            override fun onRefresh(it: RefreshLayout) {
                //刷新
                page = 1
                mViewModel.getCouponList(couponType, money, page)
                requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).finishRefresh(1000)
            }
        })

        requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).setOnLoadMoreListener(object : OnLoadMoreListener {
            // This only closes the load-more footer after 1000 ms; no further page is requested.
            override fun onLoadMore(it: RefreshLayout) {
                //加载更多
                requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).finishLoadMore(1000)
            }
        })

        couponAdapter.setOnItemChildClickListener(object : BaseQuickAdapter.OnItemChildClickListener {
            // Only taps on R.id.main reach here, since convert registers that child; the row's
            // bean is passed as a Serializable, so the cast fails at runtime if the item is not
            // one.
            override fun onItemChildClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View, position: Int) {

                ARouter.getInstance().build("/mall/coupon_detail")
                    .withSerializable("info", couponAdapter.data[position] as Serializable)
                    .navigation()
            }
        })
        // States are switched to the UI thread because the handler changes views.
        mViewModel.couponListViewState()
            .observeOn(RxSchedulers.ui)
            .`as`<ObservableSubscribeProxy<BaseDataViewState<CouponBean>>>(AutoDispose.autoDisposable(this.scopeProvider))
            .subscribe(::onCouponTypeNextState) //代码只有onNext
        mViewModel.getCouponList(couponType, money, page)
    }

    @JvmField
    var carts: ArrayList<ChartItemDate>? = null

    fun initLoadSir() {
        // Reload calls refreshCoupon rather than getCouponList, then shows the Lottie loading
        // layer until the next state replaces it.
        loadService = LoadSir.getDefault().register(requireView().findViewById<RecyclerView>(R.id.recyclerView), object : Callback.OnReloadListener {
            override fun onReload(v: View) {
                page = 1
                mViewModel.refreshCoupon(couponType, money, page)
                loadService.showCallback(LottieLoadingCallback::class.java)
            }
        })
    }


    /**
     * An error wins over everything else, and loading states are ignored. Otherwise the rows are
     * replaced, and an empty adapter shows EmptyCallback. A state with null data keeps the old
     * rows.
     */
    private fun onCouponTypeNextState(it: BaseDataViewState<CouponBean>) {

        if (it.error != null) {
            //加载Error
            loadService.showCallback(ErrorCallback::class.java)
            showError(it.error)
            return
        }

        if (it.loading) {
            return
        }

        if (it.loading) {
            return
        } else {
            if (it.data != null) {
                //初始化
                var list = it.data!!.list
                loadService.showSuccess()

                //有购物车商品时只保留可用的优惠券
                if (fromType == 0) {
                    when {
                        carts != null && carts!!.isNotEmpty() -> {
                            list = it.data!!.list.obtainValidCoupons(carts!!)
                        }
                    }
                }
                couponAdapter.setNewData(list)
            }
            when {
                // This check also runs when data was null, so a list that is still empty shows the
                // empty layer.
                couponAdapter.data.size == 0 -> {
                    loadService.showCallback(EmptyCallback::class.java)
                    return
                }
            }

        }
    }

    /**
     * A row with ste 0 is active: it shows the newCoupon badge, dark name text and a yellow tag;
     * any other ste gets grey text and a grey tag.
     */
    class CouponAdapter : BaseQuickAdapter<CouponBean.CouponItemBean, BaseViewHolder>(R.layout.coupon_item) {
        private var fromType = 0
        override fun convert(helper: BaseViewHolder, item: CouponBean.CouponItemBean) {
            helper.addOnClickListener(R.id.main)
                .setText(R.id.name, item.cmt)
                .setVisible(R.id.newCoupon, item.ste == 0)
                .setTextColor(R.id.name, helper.itemView.context.resources.getColor(if (item.ste == 0) R.color.text_333333 else R.color.text_999999))
                .setText(
                    R.id.money, if (item.tpe == "1") {
                        // For a discount of type "1", a fee of 8.75 rounds HALF_UP to one decimal
                        // and shows "8.8折"; any other type shows "¥" before the raw fee.
                        BigDecimal(item.fee).setScale(1, RoundingMode.HALF_UP).toString() + "折"
                    } else {
                        "¥" + item.fee
                    }
                )
                .setText(R.id.keep, "有效期：" + item.dts + "-" + item.dte)
                .setText(R.id.rule, "满" + item.cnt + when (item.syt) {
                    0 -> "指定商品使用"
                    1 -> "部分商品使用"
                    2 -> "全品类商品使用"
                    else -> "指定商品使用"
                })
                .setBackgroundRes(R.id.isPass, if (item.ste == 0) R.drawable.yellow_13dp_right else R.drawable.gray_13dp_right)
        }

        fun setType(type: Int) {
            this.fromType = type
            notifyDataSetChanged()
        }

    }

    private val mViewModel: ShopModelViewModel by instance()

    /**
     * Sent with every request; refresh and reload reset it to 1.
     */
    var page = 1

    private var couponType = "0"

    var money = ""

    private var fromType = 0

    private var couponAdapter = CouponAdapter()

    /**
     * Built lazily from the parent bindings plus mallKodeinModule, which mViewModel is resolved
     * from.
     */
    override val kodein: Kodein = Kodein.lazy {
        extend(parentKodein)
        import(mallKodeinModule)
    }

}
