/*
 * Shows the user's balance and a paged list of purse records. binds wires the views, subscribes
 * purseList to the view model's list state and requests page 1. Each result comes back through
 * purseList, which replaces or appends adapter rows according to loadAndRefuse. Pull-to-refresh,
 * the LoadSir retry and house-service update events all reset to page 1. Load-more moves to the
 * next page.
 */
package com.melvimex.user.views

import androidx.recyclerview.widget.LinearLayoutManager
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.melvimex.base.ext.reactivex.clicksThrottleFirst
import com.melvimex.base.loadsir.callback.EmptyCallback
import com.melvimex.base.loadsir.callback.ErrorCallback
import com.melvimex.base.loadsir.callback.LottieLoadingCallback
import com.melvimex.base.loadsir.core.LoadService
import com.melvimex.base.loadsir.core.LoadSir
import com.melvimex.base.utils.RxSchedulers
import com.melvimex.base.view.activity.BaseActivity
import com.melvimex.base.viewstate.BaseDataViewState
import com.melvimex.base.viewstate.CommViewState
import com.melvimex.comm.arouter.HouseService
import com.melvimex.comm.arouter.UserRouter
import com.melvimex.comm.interceptor.LoginInterceptor
import com.melvimex.comm.manager.UserManager
import com.melvimex.user.R
import com.melvimex.user.di.profileKodeinModule
import com.melvimex.user.entity.PurseItemBean
import com.melvimex.user.viewmodel.ProfileViewModel
import com.uber.autodispose.AutoDispose
import kotlinx.android.synthetic.main.activity_purse.*
import org.kodein.di.Kodein
import org.kodein.di.generic.instance
import java.text.SimpleDateFormat
import java.util.Date

@Route(path = UserRouter.ACTIVITY_PURSE, extras = LoginInterceptor.NEED_LOGIN)
class PurseActivity : BaseActivity() {

    override val layoutId = R.layout.activity_purse

    /**
     * Extends the parent container with profileKodeinModule so that mViewModel can be resolved on
     * first access.
     */
    override val kodein = Kodein.lazy {
        extend(parentKodein)
        import(profileKodeinModule)
    }
    private val mViewModel: ProfileViewModel by instance()
    lateinit var loadService: LoadService<Any>
    var padapter = PurseAdapter()
    /**
     * A value of 1 makes the next result replace the list (first load, refresh, retry, update
     * event); 2 makes it append after a load-more.
     */
    var loadAndRefuse = 1
    /**
     * One-based page number passed to purseList; every full reload resets it to 1, and only
     * load-more increments it.
     */
    var page = 1

    // Injected by PurseActivity$$ARouter$$Autowired
    @JvmField
    var houseService: HouseService? = null

    /**
     * Wraps scrollView so that loading, error and empty views can replace it; the lambda is the
     * retry action, which reloads page 1, re-enables load-more and shows the loading animation.
     */
    fun initLoadSir() {
        loadService = LoadSir.getDefault().register(scrollView) { view ->
            loadAndRefuse = 1
            page = 1
            smartRefreshLayout.setEnableLoadMore(true)
            mViewModel.purseList("", page)
            loadService.showCallback(LottieLoadingCallback::class.java)
        }
    }

    /**
     * Order matters: inject must run before houseService is read, and initLoadSir must run before
     * loadService, which is lateinit, is touched.
     */
    override fun binds() {
        //注入路由
        ARouter.getInstance().inject(this)
        initLoadSir()
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = padapter

        money.text = UserManager.INSTANCE.balance.toString()
        // Shows content at once; purseList later switches to the error or empty view when needed.
        loadService.showSuccess()
        mViewModel.purseListState().observeOn(RxSchedulers.ui)
                .`as`(AutoDispose.autoDisposable(scopeProvider))
                .subscribe(this::purseList)
        back.clicksThrottleFirst()
                .`as`(AutoDispose.autoDisposable(scopeProvider))
                .subscribe { finish() }
        recharge.clicksThrottleFirst()
                .`as`(AutoDispose.autoDisposable(scopeProvider))
                .subscribe { ARouter.getInstance().build("/user/recharge").navigation() }

        // Only rows with tpe 21 open the bill detail, passing the row's pmt as "id"; clicks on
        // other types do nothing.
        padapter.setOnItemChildClickListener { adapter, view, position ->
            if (padapter.data[position].tpe == 21) {
                ARouter.getInstance().build("/user/bill_detail")
                        .withString("id", padapter.data[position].pmt)
                        .navigation(this)
            }
        }
        smartRefreshLayout.setOnRefreshListener {
            loadAndRefuse = 1
            page = 1
            smartRefreshLayout.setEnableLoadMore(true)
            mViewModel.purseList("", page)
        }
        smartRefreshLayout.setOnLoadMoreListener {
            // Sets append mode before increasing page, so a load-more from page 1 requests page 2.
            loadAndRefuse = 2
            page++
            mViewModel.purseList("", page)
        }
        //请求数据
        mViewModel.purseList("", page)
        // Each info-update event triggers a full reload through refuseResult.
        houseService!!.observeInfoUpdated()
                .subscribeOn(RxSchedulers.io)
                .observeOn(RxSchedulers.ui)
                .`as`(AutoDispose.autoDisposable(scopeProvider))
                .subscribe { refuseResult(it) }
    }


    /**
     * Ignores the event's payload; resets to page 1, requests again and shows the balance held by
     * UserManager.
     */
    fun refuseResult(state: CommViewState<Boolean>) {
        loadAndRefuse = 1
        page = 1
        smartRefreshLayout.setEnableLoadMore(true)
        mViewModel.purseList("", page)
        money.text = UserManager.INSTANCE.balance.toString()
    }

    fun purseList(state: BaseDataViewState<PurseItemBean>) {
        // An error is handled first and stops processing; loading states return early so the
        // current view stays.
        if (state.error != null) {
            loadService.showCallback(ErrorCallback::class.java)
            showError(state.error)
            return
        }
        if (state.loading) {
            return
        }
        state.data?.let { listdata ->
            loadService.showSuccess()
            // Mode 1 replaces all rows and ends the refresh; mode 2 appends and ends the
            // load-more, marking no more data when the page came back empty.
            if (loadAndRefuse == 1) {
                padapter.setNewData(listdata.list)
                smartRefreshLayout.finishRefresh()
            } else {
                padapter.addData(listdata.list)
                if (listdata.list.size > 0) {
                    smartRefreshLayout.finishLoadMore()
                } else {
                    smartRefreshLayout.finishLoadMoreWithNoMoreData()
                }
            }
        }
        // Runs for every state that is neither an error nor loading, so an empty first page, or
        // null data with no rows, shows the empty view.
        if (padapter.data.size == 0) {
            loadService.showCallback(EmptyCallback::class.java)
        }
    }

    class PurseAdapter : BaseQuickAdapter<PurseItemBean.Item,
            BaseViewHolder>(R.layout.purse_item) {
        override fun convert(helper: BaseViewHolder, item: PurseItemBean.Item) {
            helper.addOnClickListener(R.id.main)
            // Types 21 and 42 get fixed name and description labels; other types do not set those
            // two fields here.
            if (item.tpe == 21) {
                helper.setText(R.id.name, "商城订单")
                        .setText(R.id.des, "示例优选")
            } else if (item.tpe == 42) {
                helper.setText(R.id.name, "余额充值")
                        .setText(R.id.des, "充值")
            }
            helper.setText(R.id.money, item.fee.toString())
                    .setText(R.id.time, praceTime(item.dte))
        }

        /**
         * dte is in seconds: 86400 becomes 86400000 ms, then is formatted as month-day hour:minute
         * in the default time zone.
         */
        fun praceTime(time: Long): String {
            return SimpleDateFormat("MM-dd HH:mm").format(Date(time * 1000))
        }

    }

}
