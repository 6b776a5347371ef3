/*
 * Lists like or comment notices, chosen by the routed type: 0 titles the screen 赞 (likes) and
 * anything else 评论 (comments). binds wires refresh and load-more to CommunityHomeViewModel and
 * renders its list states in onNextState. Tapping a notice fetches the dynamic by pid from
 * CommunityDynamicInfoViewModel, and onInfoNextState shows a loading popup until
 * DynamicInfoActivity is opened.
 */
@file:Suppress("DEPRECATION_ERROR")

package com.melvimex.community.views.activity

import android.content.Intent
import androidx.core.os.bundleOf
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.melvimex.base.utils.RxSchedulers
import com.melvimex.base.view.activity.BaseActivity
import com.melvimex.base.view.widget.LoadingDialog
import com.melvimex.base.viewstate.BaseDataListViewState
import com.melvimex.base.viewstate.BaseUploadViewState
import com.melvimex.comm.arouter.CommunityRouter
import com.melvimex.community.R
import com.melvimex.community.adapter.DynamicNoticeAdapter
import com.melvimex.community.di.communityKodeinModule
import com.melvimex.community.entity.DynamicInfo
import com.melvimex.community.entity.NoticeEntity
import com.melvimex.community.viewmodels.CommunityDynamicInfoViewModel
import com.melvimex.community.viewmodels.CommunityHomeViewModel
import com.lxj.xpopup.XPopup
import com.uber.autodispose.autoDisposable
import kotlinx.android.synthetic.main.activity_community_dynamic_notice.*
import org.kodein.di.Kodein
import org.kodein.di.generic.instance

@Route(path = CommunityRouter.ACTIVITY_DYNAMIC_NOTICE)
class DynamicNoticeActivity : BaseActivity() {
    /**
     * Kept as a plain field so the ARouter injector can assign it from the "type" extra; it picks
     * the title and is the argument to every refresh.
     */
    @JvmField
    @Autowired
    var type: Int = 0

    override val layoutId: Int = R.layout.activity_community_dynamic_notice

    /**
     * Built on first access; it extends the parent container so the parent's bindings stay visible
     * next to the community module's.
     */
    override val kodein: Kodein = Kodein.lazy {
        extend(parentKodein)
        import(communityKodeinModule)
    }

    private val mViewModel by instance<CommunityHomeViewModel>()
    private val mDynamicViewModel by instance<CommunityDynamicInfoViewModel>()
    /**
     * Created on first use; it can't be closed by tapping outside, so it stays up until
     * onInfoNextState dismisses it.
     */
    private val loadingPop by lazy {
        XPopup.Builder(this).hasShadowBg(false).dismissOnTouchOutside(false)
            .asCustom(LoadingDialog(this))
    }

    private val mAdapter = DynamicNoticeAdapter(mutableListOf())

    override fun binds() {
        // Must run before type is read below; until then type holds its default 0, and the likes
        // title would show.
        ARouter.getInstance().inject(this)
        setAppTitle(if (type == 0) "赞" else "评论")
        recyclerView.adapter = mAdapter
        recyclerView.itemAnimator = null
        mViewModel.attachLoadingView(refreshLayout)
        mViewModel.observeViewState()
            .observeOn(RxSchedulers.ui)
            .autoDisposable(scopeProvider)
            .subscribe {
                onNextState(it)
            }
        mDynamicViewModel.observeInfoViewState()
            .observeOn(RxSchedulers.ui)
            .autoDisposable(scopeProvider)
            .subscribe {
                onInfoNextState(it)
            }
        refreshLayout.setOnRefreshListener {
            // Every refresh reloads with type widened to Long, while loadMore passes no type.
            mViewModel.refresh(type.toLong())
        }
        refreshLayout.setOnLoadMoreListener {
            mViewModel.loadMore()
        }

        // Starts the first load by firing the refresh listener, so the listeners must be
        // registered before this call.
        refreshLayout.autoRefresh()
        // The tap only requests the detail; navigation happens when onInfoNextState sees the
        // loaded data.
        mAdapter.setOnItemClickListener { adapter, view, position ->
            mDynamicViewModel.fetchDynamicInfo((adapter.data[position] as NoticeEntity).pid)
        }
    }

    private fun onInfoNextState(state: BaseUploadViewState<DynamicInfo>) {
        when {
            !state.loading -> {
                loadingPop.dismiss()
                state.data?.let {
                    startActivity(Intent(this,DynamicInfoActivity::class.java).apply {
                        putExtras(bundleOf("data" to it.dynamic))
                    })
                }
                // Errors are checked separately from data, so one state can both open the detail
                // and show an error.
                if (state.errors != null){
                    showError(state.errors)
                }
            }
            else -> loadingPop.show()
        }
    }

    private fun onNextState(state: BaseDataListViewState<NoticeEntity>) {
        when {
            !state.loading -> when {
                state.error != null -> showError(state.error)
                // Null or empty data on a refresh falls through to the empty state; an empty next
                // page is appended, which ends the load-more.
                !state.data.isNullOrEmpty() || !state.refresh -> {
                    refreshLayout.finishRefresh()
                    refreshLayout.setEnableLoadMore(true)
                    refreshLayout.setEnableRefresh(true)
                    if (state.refresh)
                        // A refresh replaces the list, and the condition above guarantees its data
                        // is non-empty; a later page is appended instead.
                        mAdapter.setNewData(state.data!!)
                    else
                        mAdapter.addData(state.data!!)
                    // With no more pages, the footer switches to its no-more-data form and
                    // load-more stops firing.
                    if (!state.hasMore)
                        refreshLayout.finishLoadMoreWithNoMoreData()
                    else
                        refreshLayout.finishLoadMore()
                    mViewModel.showSuccess()
                    return
                }
                else -> mViewModel.showEmpty()
            }
        }
    }

}
