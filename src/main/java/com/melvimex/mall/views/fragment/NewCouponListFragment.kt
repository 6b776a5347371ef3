/*
 * Shows a paged list of coupons, loading them from one of two view-model sources chosen by the
 * "id" argument: -1 lists the user's own coupons, and any other value lists coupons for that id.
 * Pull-to-refresh, load-more, the load-service retry and the first load all set the shared page
 * counter and then call refresh. Refresh appends results to mCoupons, the list the adapter
 * displays, and switches between the empty and success views. Tapping a coupon opens the detail
 * route with pid in own-coupons mode and with id otherwise.
 */
@file:Suppress("DEPRECATION_ERROR")

package com.melvimex.mall.views.fragment

import android.view.View
import com.alibaba.android.arouter.launcher.ARouter
import com.melvimex.base.ext.reactivex.clicksThrottleFirst
import com.melvimex.base.loadsir.callback.EmptyCallback
import com.melvimex.base.loadsir.callback.LottieLoadingCallback
import com.melvimex.base.loadsir.core.LoadSir
import com.melvimex.base.view.fragment.BaseFragment
import com.melvimex.mall.R
import com.melvimex.mall.adapter.CouponsFragmentAdapter
import com.melvimex.mall.entity.ChartItemDate
import com.melvimex.mall.entity.CouponsBean.ListBean
import com.melvimex.mall.viewmodels.CouponsViewModel
import com.uber.autodispose.autoDisposable
import kotlinx.android.synthetic.main.fragment_coupon_list.*
import org.kodein.di.Kodein
import org.kodein.di.generic.instance

class NewCouponListFragment : BaseFragment() {
    override val layoutId: Int get() = R.layout.fragment_coupon_list
    override val kodein: Kodein = Kodein.lazy {
        extend(parentKodein)
    }

    /**
     * Filled from the "carts" argument by the generated ARouter injector.
     */
    @JvmField
    var carts: ArrayList<ChartItemDate>? = null
    /**
     * One-based page number that refresh requests. Refresh sets it to 1, load-more increments it
     * before the request, and a failed later page decrements it again.
     */
    var page = 1
    /**
     * The same list instance is handed to the adapter, so changing it and then calling
     * notifyDataSetChanged updates what is shown.
     */
    private val mCoupons = arrayListOf<ListBean>()
    private var couponAdapter: CouponsFragmentAdapter = CouponsFragmentAdapter(R.layout.item_coupons, mCoupons)
    var money: String = ""
    private val mCouponViewModel: CouponsViewModel by instance()
    override fun binds() {
        // Missing arguments or a missing key give 0, which takes the obtainCoupons branch.
        val id = arguments?.getInt("id") ?: 0
        // The link to the "/mall/coupon/invalid" route is visible only in own-coupons mode (id
        // -1).
        tv_coupon_verified.visibility= if (id!=-1)View.GONE else View.VISIBLE
        tv_coupon_verified.clicksThrottleFirst().autoDisposable(scopeProvider)
            .subscribe {
                ARouter.getInstance().build("/mall/coupon/invalid").withInt("state", 2)
                    .navigation()
            }
        recyclerView.adapter = couponAdapter
        initLoadSir()
        smartRefreshLayout.setOnRefreshListener {
            page = 1
            // The refresh spinner is stopped after 1000 ms by the next line, whether or not the
            // request has answered.
            refresh(id)
            smartRefreshLayout.finishRefresh(1000)
        }
        smartRefreshLayout.setOnLoadMoreListener {
            // For example, page goes from 2 to 3 before the request; if that request fails, the
            // error callback sets it back to 2.
            page++
            refresh(id)
            smartRefreshLayout.finishLoadMore(1000)
        }
        couponAdapter.setOnItemClickListener { _, _, position ->
            val postcard = ARouter.getInstance().build("/mall/coupon_detail_new")
            // Own-coupons rows open the detail route with pid, and other rows open it with id.
            if(id==-1) postcard.withInt("id", (couponAdapter.data[position] as ListBean).pid)
                .navigation() else  postcard.withInt("id", (couponAdapter.data[position] as ListBean).id)
                .navigation()
        }
       // First load, with page still at its initial value of 1.
       refresh(id)
    }

    fun initLoadSir() {
        // Retry action of the load service: it restarts at page 1, shows the loading animation and
        // re-reads id from the arguments.
        loadService = LoadSir.getDefault().register(recyclerView) {
                    page = 1
                    loadService.showCallback(LottieLoadingCallback::class.java)
                    refresh(arguments?.getInt("id") ?: 0)
                }
    }


    private fun refresh(id:Int){
        if(id==-1){
            mCouponViewModel.obtainMineCoupons(1, page, { list->
                if (page == 1) {
                    mCoupons.clear()
                }
                mCoupons.addAll(list)
                if (mCoupons.isEmpty()) {
                    loadService.showCallback(EmptyCallback::class.java)
                } else {
                    loadService.showSuccess()
                    couponAdapter.notifyDataSetChanged()
                }
            }){
                // After a failure on a later page, page is rolled back so the next load-more asks
                // for the same page again. On page 1, the empty view appears only if nothing is
                // listed.
                if (page > 1) page-- else if (mCoupons.isEmpty()) loadService.showCallback(EmptyCallback::class.java)

            }
        }else {
            mCouponViewModel.obtainCoupons(id, page, { list->
                if (page == 1) {
                    mCoupons.clear()
                }
                mCoupons.addAll(list)
                if (mCoupons.isEmpty()) {
                    loadService.showCallback(EmptyCallback::class.java)
                } else {
                    loadService.showSuccess()
                    couponAdapter.notifyDataSetChanged()
                }
            }) {
                if (page > 1) page-- else if (mCoupons.isEmpty()) loadService.showCallback(EmptyCallback::class.java)
    
            }
        }
    }
}
