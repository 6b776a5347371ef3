/*
 * Shows a paged list of notices whose kind depends on the integer "from" route extra, and renders
 * each list state that the view model emits. binds injects route fields first, sends item clicks
 * to the main router, starts a refresh, and subscribes to view states on the UI thread for the
 * life of the scope. Pull-to-refresh and load-more call the view model again with the same from
 * value.
 */
package com.melvimex.user.views

import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.melvimex.base.utils.RxSchedulers
import com.melvimex.base.view.activity.BaseActivity
import com.melvimex.base.viewstate.BaseDataListViewState
import com.melvimex.comm.arouter.MainRouterService
import com.melvimex.comm.arouter.UserRouter
import com.melvimex.user.R
import com.melvimex.user.adapter.SystemNoticeAdapter
import com.melvimex.user.di.profileKodeinModule
import com.melvimex.user.entity.SystemNotice
import com.melvimex.user.viewmodel.ProfileViewModel
import com.uber.autodispose.AutoDispose
import kotlinx.android.synthetic.main.activity_system_notice.*
import org.kodein.di.Kodein
import org.kodein.di.generic.instance

@Route(path = UserRouter.ACTIVITY_SYSTEM_NOTICE)
class SystemNoticeActivity : BaseActivity() {
    /**
     * Stays 0 when the intent has no "from" extra; 0 picks the first title and any other value
     * picks the second.
     */
    @JvmField
    var from:Int = 0


    @JvmField
    var mainRouter: MainRouterService? = null

    override val kodein: Kodein = Kodein.lazy {
        extend(parentKodein)
        import(profileKodeinModule)
    }

    private val mAdapter = SystemNoticeAdapter(mutableListOf())
    private val mViewModel by instance<ProfileViewModel>()
    override val layoutId = R.layout.activity_system_notice

    override fun binds() {
        // Must run before from is read below, or the title and every request would use the default
        // 0.
        ARouter.getInstance().inject(this)
        setAppTitle(if (from == 0 ) "系统消息" else "社区消息")
        mAdapter.setOnItemChildClickListener { adapter, view, position ->
            val notice = adapter.data[position] as SystemNotice
            // Only taps on ll_content navigate, and nothing happens while mainRouter is null.
            if (view.id == R.id.ll_content) mainRouter?.routerSystemNotice(this,notice.tpe,notice.tid)
        }
        recyclerView.adapter  = mAdapter
        mViewModel.refresh(from,"from")
        mViewModel.observeViewState()
                .observeOn(RxSchedulers.ui)
                .`as`(AutoDispose.autoDisposable(scopeProvider))
                .subscribe(::onNextState)
        refreshLayout.setOnRefreshListener {
            mViewModel.refresh(from,"from")
        }
        refreshLayout.setOnLoadMoreListener {
            mViewModel.loadMore(from, "from")
        }
        mViewModel.attachLoadingView(refreshLayout, false)
    }
    private fun onNextState(state: BaseDataListViewState<SystemNotice>){
        // Loading states are skipped; an error state shows the error and leaves the list and the
        // load-more footer unchanged.
        if (!state.loading) {
            if (state.error != null) {
                showError(state.error!!)
                return
            }
            // A refresh with null or empty data shows the empty view and leaves the adapter
            // unchanged; an empty next page is appended below, which ends the load-more.
            if (state.data.isNullOrEmpty() && state.refresh) {
                mViewModel.showEmpty()
                return
            }
            // Load-more is switched back on for every successful state, so a fresh refresh clears
            // an earlier no-more-data footer.
            refreshLayout.setEnableLoadMore(true)
            if (state.refresh) mAdapter.setNewData(state.data)
            else mAdapter.addData(state.data!!)
            // With hasMore false, the footer shows no more data and stops further load-more calls.
            if (!state.hasMore) {
                refreshLayout.finishLoadMoreWithNoMoreData()
            } else {
                refreshLayout.finishLoadMore()
            }
            mViewModel.showSuccess()
        }
    }
}
