/*
 * Lists incoming add-friend system messages and lets the user agree to or ignore each one. binds
 * sets up the RecyclerView, requests messages from the view model with 0 and 100, and subscribes
 * on the UI scheduler to two streams tied to scopeProvider. The list stream fills systemMessages
 * and sets the load state. The verify stream shows a toast and redraws the rows. Each call to
 * binds also resets the system-message unread count.
 */
package com.melvimex.community.views.fragment

import androidx.recyclerview.widget.RecyclerView
import com.melvimex.base.utils.RxSchedulers
import com.melvimex.base.utils.toastSuccess
import com.melvimex.base.view.fragment.BaseFragment
import com.melvimex.base.viewstate.BaseDataListViewState
import com.melvimex.base.viewstate.CommViewState
import com.melvimex.community.R
import com.melvimex.community.adapter.UserVerifyAdapter
import com.melvimex.community.di.communityKodeinModule
import com.melvimex.community.viewmodels.CommunityIMViewModel
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.msg.SystemMessageService
import com.netease.nimlib.sdk.msg.model.SystemMessage
import com.uber.autodispose.AutoDispose
import org.kodein.di.Kodein
import org.kodein.di.generic.instance

class CommunityAppliesFragment : BaseFragment() {
    override val kodein: Kodein = Kodein.lazy {
        extend(parentKodein)
        import(communityKodeinModule)
    }
    override val layoutId: Int
        get() = R.layout.fragment_my_teams
    override var enableLoadSir: Boolean = true
    private val mViewModel: CommunityIMViewModel by instance()
    /**
     * Only onNextViewState adds to this list, and it never clears it, so a later list emission is
     * added after the existing rows.
     */
    private val systemMessages = arrayListOf<SystemMessage>()
    private val mAdapter = UserVerifyAdapter(systemMessages)
    override fun binds() {
        val rvList = view!!.findViewById<RecyclerView>(R.id.recyclerView)
        rvList.adapter = mAdapter
        // With no animator, the full-range notifyItemRangeChanged in onVerifyNextState redraws the
        // rows without change animations.
        rvList.itemAnimator = null
        mAdapter.setOnItemChildClickListener { adapter, view, position ->
            val msg = adapter.getItem(position) as SystemMessage
            when (view.id) {
                R.id.btn_agree -> {
                    //同意
                    mViewModel.updateNotifyStatus(msg, true)
                }
                R.id.btn_ignore -> {
                    //拒绝添加
                    mViewModel.updateNotifyStatus(msg, false)
                }
            }
        }
        //加载好友申请
        mViewModel.fetchSystemMessagesByAddFriends(0, 100)
        mViewModel.observeSystemMessageViewState().observeOn(RxSchedulers.ui)
                .`as`(AutoDispose.autoDisposable(scopeProvider))
                .subscribe { onNextViewState(it) }
        mViewModel.observeVerifyViewState().observeOn(RxSchedulers.ui)
                .`as`(AutoDispose.autoDisposable(scopeProvider)).subscribe { onVerifyNextState(it) }
        //重置系统消息未读数
        NIMClient.getService(SystemMessageService::class.java).resetSystemMessageUnreadCount()
    }

    /**
     * Loading emissions are ignored. Data is checked first and shown as a success toast, then
     * every row from 0 to itemCount is rebound. An error is shown only when data is null.
     */
    private fun onVerifyNextState(it: CommViewState<String>) {
        if (!it.loading) {
            val data = it.data
            val error = it.error
            if (data != null) {
                toastSuccess(requireContext(), data)
                mAdapter.notifyItemRangeChanged(0, mAdapter.itemCount)
            } else if (error != null) {
                showError(error)
            }
        }
    }

    /**
     * Error is checked before data, so it shows the error and the failed state. An empty list
     * shows the empty state and leaves systemMessages unchanged. Otherwise null entries are
     * dropped, so [a, null, b] adds a and b.
     */
    private fun onNextViewState(it: BaseDataListViewState<SystemMessage>) {
        if (!it.loading) {
            val error = it.error
            val data = it.data
            if (error != null) {
                showError(error)
                loadFailed()
            } else if (data != null) {
                if (data.isEmpty()) {
                    loadEmpty()
                } else {
                    systemMessages.addAll(data.filterNotNull())
                    mAdapter.notifyDataSetChanged()
                    loadSuccess()
                }
            }
        }
    }
}
