/*
 * Shows a paged list of the user's coupons for the routed state, loaded through
 * CouponsViewModel.obtainMineCoupons. binds reads the state, sets the title, hooks pull-to-refresh
 * and load-more to a shared page counter, and then loads the first page. refresh merges each
 * result into mCoupons, which the adapter reads directly. It then switches mLoadService, targeted
 * at smartRefreshLayout in initParams, between the empty view and the list.
 */
package com.melvimex.mall.views.activity

import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.melvimex.base.loadsir.callback.EmptyCallback
import com.melvimex.base.view.activity.BaseActivity
import com.melvimex.comm.arouter.MallRouter
import com.melvimex.mall.R
import com.melvimex.mall.adapter.CouponsFragmentAdapter
import com.melvimex.mall.di.couponKodeinModule
import com.melvimex.mall.entity.CouponsBean
import com.melvimex.mall.viewmodels.CouponsViewModel
import kotlinx.android.synthetic.main.activity_invalid_coupon_list.*
import org.kodein.di.Kodein
import org.kodein.di.generic.instance

@Route(path = MallRouter.ACTIVITY_COUPON_INVALID)
class InvalidCouponActivity : BaseActivity() {
    /**
     * ARouter inject fills this from the "state" int extra and keeps 0 when the extra is absent.
     */
    @Autowired
    @JvmField
    var state = 0
    override val layoutId: Int = R.layout.activity_invalid_coupon_list

    /**
     * The adapter shares this list, so changes to it show only after notifyDataSetChanged.
     */
    private val mCoupons = ArrayList<CouponsBean.ListBean>()
    private var couponAdapter: CouponsFragmentAdapter =
        CouponsFragmentAdapter(R.layout.item_coupons, mCoupons)
    private val mCouponViewModel: CouponsViewModel by instance()
    override val kodein: Kodein by Kodein.lazy {
        extend(parentKodein)
        import(couponKodeinModule)
    }
    /**
     * Page counter starting at 1, shared by the refresh and load-more listeners and rolled back by
     * onFailed.
     */
    private var page = 1

    override fun binds() {
        //Arouter绑定注解参数
        ARouter.getInstance().inject(this)
        //设置标题
        setAppTitle(
            when (state) {
                // State 2 gets its own title; every other value, including the default 0, gets the
                // other one.
                2 -> {
                    "已核销福利"
                }
                else -> {
                    "失效券"
                }
            }
        )
        val recyclerView = findViewById<RecyclerView>(R.id.recyclerView)
        recyclerView.adapter = couponAdapter
        smartRefreshLayout.setOnRefreshListener {
            page = 1
            refresh()
            // The spinner stops after 1000 ms, whether or not the request has returned.
            smartRefreshLayout.finishRefresh(1000)
        }

        smartRefreshLayout.setOnLoadMoreListener {
            page++
            refresh()
            smartRefreshLayout.finishLoadMore(1000)
        }
        // Opens the detail route with the pid of the tapped coupon.
        couponAdapter.setOnItemClickListener { _, _, position ->
            ARouter.getInstance().build("/mall/coupon_detail_new")
                .withInt("id", (couponAdapter.data[position] as CouponsBean.ListBean).pid)
                .navigation()
        }
        refresh()
    }

    override fun initParams() {
        initLoadSirTarget(smartRefreshLayout)
    }

    private fun refresh() {
        mCouponViewModel.obtainMineCoupons(state, page,
                onSuccess = {
                    if (page == 1) {
                        // Only page 1 replaces the list; later pages append to it.
                        mCoupons.clear()
                    }
                    mCoupons.addAll(it)
                    if (mCoupons.isEmpty()) {
                        // An empty result on the first page shows the empty view rather than an
                        // empty list.
                        mLoadService.showCallback(EmptyCallback::class.java)
                    } else {
                        mLoadService.showSuccess()
                        couponAdapter.notifyDataSetChanged()
                    }
                }, onFailed = {
                    if (page > 1) {
                        // If load-more moves page from 2 to 3 and fails, page returns to 2, so the
                        // next load-more asks for page 3 again.
                        page--
                    }
                    if (mCoupons.isEmpty()) {
                        // A failure after data has loaded leaves the current list on screen.
                        mLoadService.showCallback(EmptyCallback::class.java)
                    }
        })
    }

    /**
     * Returning true turns on LoadSir, which mLoadService needs.
     */
    override fun enableLoadSir(): Boolean {
        return true
    }
}
