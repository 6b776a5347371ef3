/*
 * Builds a settings screen for a one-to-one chat with the single user given by userId. binds()
 * injects userId first. It then subscribes to the state streams of two view models, fills the
 * remark, mute, pin and blacklist controls, and wires the click and switch listeners. Every Rx
 * chain ends in AutoDispose on scopeProvider. Name, avatar, the chat or add-friend button and the
 * more menu are filled only from onCreateOptionsMenu, because showUserInfo needs moreItem. They
 * are filled again after each successful operation reported by CommunityIMViewModel.
 */
package com.melvimex.community.views.activity

import android.view.Menu
import android.view.MenuItem
import android.view.View

import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.melvimex.base.ext.OnBottomShellOnclick
import com.melvimex.base.ext.reactivex.clicksThrottleFirst
import com.melvimex.base.ext.showBottomShell
import com.melvimex.base.ext.showMaterialInputDialog
import com.melvimex.base.image.GlideApp
import com.melvimex.base.utils.RxSchedulers
import com.melvimex.base.utils.showConfirmDialog
import com.melvimex.base.utils.toastSuccess
import com.melvimex.base.view.activity.BaseActivity
import com.melvimex.base.viewstate.BaseUploadViewState
import com.melvimex.base.viewstate.CommViewState
import com.melvimex.comm.arouter.CommunityRouter
import com.melvimex.comm.manager.UserManager
import com.melvimex.comm.push.PushClient
import com.melvimex.community.R
import com.melvimex.community.di.communityKodeinModule
import com.melvimex.community.viewmodels.CommunityIMViewModel
import com.melvimex.community.viewmodels.UserPageViewModel
import com.lxj.xpopup.interfaces.OnConfirmListener
import com.netease.nim.uikit.api.NimUIKit
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum
import com.netease.nimlib.sdk.uinfo.model.UserInfo
import com.uber.autodispose.AutoDispose

import kotlinx.android.synthetic.main.activity_im_user_setup.*

import org.kodein.di.Kodein
import org.kodein.di.generic.instance

/**
 * Opened through ARouter, and the injector copies the long extra user_id into userId.
 */
@Route(path = CommunityRouter.ACTIVITY_USER_SETUP)
class IMUserSetupActivity : BaseActivity() {

    @JvmField
    var userId: Long = 0L

    /**
     * The lazy graph extends the parent's bindings with communityKodeinModule, and both view
     * models below are resolved from it on first access.
     */
    override val kodein: Kodein = Kodein.lazy {
        extend(parentKodein)
        import(
            communityKodeinModule
        )
    }

    override val layoutId: Int
        get() = R.layout.activity_im_user_setup

    val mViewModel: CommunityIMViewModel by instance()

    private val mIMViewModel: UserPageViewModel by instance()

    /**
     * Assigned in onCreateOptionsMenu; any showUserInfo call before that throws on lateinit
     * access.
     */
    private lateinit var moreItem: MenuItem

    override fun binds() {
        // Must come first, since every later call in binds reads userId.
        ARouter.getInstance().inject(this)

        mIMViewModel.observeFriendVerifyViewState()
            .observeOn(RxSchedulers.ui)
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe { onVerifyNextState(it) }

        mViewModel.observeVerifyViewState()
            .observeOn(RxSchedulers.ui)
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe { onOperateNextState(it) }

        // The remark is read once here, and the remark dialog is always prefilled with this value,
        // even after an edit has changed tv_remark.
        val remark = mViewModel.fetchFriendAlias(userId)
        if (!remark.isNullOrEmpty()) {
            tv_remark.text = remark
        }

        ll_user.clicksThrottleFirst()
            .`as`(AutoDispose.autoDisposable(scopeProvider)).subscribe { jumpToUserPage() }

        rl_remark.clicksThrottleFirst()
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe { showRemarkDialog(remark) }

        rl_history_search.clicksThrottleFirst()
            .`as`(AutoDispose.autoDisposable(scopeProvider)).subscribe { showHistoryDialog() }

        rl_history_clear.clicksThrottleFirst()
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe {
                // Confirming clears the P2P session history, keyed by the user id as a string.
                showConfirmDialog("提示", "删除聊天记录",
                    OnConfirmListener { mViewModel.clearHistory(userId.toString(), SessionTypeEnum.P2P) })
            }

        // The switch is on when notifications for this user are muted
        val set = mViewModel.fetchIsNotify(userId)
        switch_notify.isChecked = !set
        // The push call goes out first, and the local flag is written only from the result's first
        // fold branch, stored as the inverse of isChecked, so checking the switch saves false. The
        // second branch only shows the error and leaves the switch where the user put it. A null
        // from enableDisturb means nothing is subscribed.
        switch_notify.setOnCheckedChangeListener { _, isChecked ->
            PushClient.instance.enableDisturb(this, 1, userId.toString(), isChecked)
                ?.observeOn(RxSchedulers.ui)
                ?.`as`(AutoDispose.autoDisposable(scopeProvider))
                ?.subscribe {
                    it.fold({
                        mViewModel.updateNotify(userId, !isChecked)
                    }, {
                        showError(it)
                    })
                }
        }

        // Pin state is keyed by the id string, while the blacklist calls below take the Long id.
        // Both switches write through on every toggle.
        val top = mViewModel.fetchIsTopRecent(userId.toString())
        switch_top.isChecked = top
        switch_top.setOnCheckedChangeListener { _, isChecked ->
            mViewModel.updateTopRecent(userId.toString(), isChecked)
        }

        val isBlack = mViewModel.fetchIsBlacklist(userId)
        switch_blacklist.isChecked = isBlack
        switch_blacklist.setOnCheckedChangeListener { _, isChecked ->
            mViewModel.updateBlacklist(userId, isChecked)
        }
    }

    /**
     * Fetches the user from CommunityIMViewModel and repaints the name, avatar, button and menu,
     * so moreItem must already be set.
     */
    private fun refreshUserInfo() {
        val iUserInfo = mViewModel.fetchUserInfo(userId.toString())
        showUserInfo(iUserInfo)
    }

    /**
     * Acts only on settled states, and data is checked before error, so a state carrying both
     * gives only the toast and the refresh.
     */
    private fun onOperateNextState(state: CommViewState<String>) {
        if (!state.loading) {
            if (null != state.data) {
                toastSuccess(this, state.data!!)

                refreshUserInfo()
            } else if (null != state.error) {
                showError(state.error)
            }
        }
    }

    /**
     * Handles friend-request results with the same order of checks as onOperateNextState, but
     * without refreshing user info.
     */
    private fun onVerifyNextState(state: BaseUploadViewState<String>) {
        if (!state.loading) {
            if (null != state.data) {
                toastSuccess(this, state.data!!)
            } else if (null != state.errors) {
                showError(state.errors)
            }
        }
    }

    private fun showUserInfo(user: UserInfo) {
        tv_name.text = user.name
        GlideApp.with(this)
            .load(user.avatar)
            .placeholder(R.drawable.nim_avatar_default)
            .into(iv_avatar)

        // Friend status is read once per call, and the click listener captures it, so the button
        // acts on the value from the latest refresh.
        val isMyFriend = mIMViewModel.requestFriendAccount(userId)
        rl_remark.visibility = if (isMyFriend) View.VISIBLE else View.GONE
        btn_operate.text = if (isMyFriend) "聊一聊" else "加好友"
        btn_operate.setOnClickListener {
            if (isMyFriend) {
                NimUIKit.startP2PSession(this, userId.toString())
            } else {
                verifyFriend()
            }
        }

        // The more menu is shown only to friends, and any item in its sheet leads to the delete
        // confirmation.
        moreItem.isVisible = isMyFriend
    }

    private fun jumpToUserPage() {
        ARouter.getInstance()
            .build("/community/user/page")
            .withLong("user_id", userId)
            .navigation()
    }

    private fun verifyFriend() {
        // This default is also sent when the trimmed input is empty, so "   " sends this text.
        val def = "我是 ${UserManager.INSTANCE.name}"
        showMaterialInputDialog(
            "好友申请", "请输入验证信息", def,
            maxLength = 20, allowEmpty = true
        ) { _, input ->
            val content = input.toString().trim()
            mIMViewModel.sendFriendVerify(
                userId, if (content.isNotEmpty()) content else def
            )
        }
    }

    private fun showRemarkDialog(def: String?) {
        showMaterialInputDialog("备注", "", "请输入备注名", def, maxLength = 20) { _, input ->
            val remark = input.toString().trim()
            // The trimmed text is saved and shown at once, without waiting for any result from the
            // view model.
            mViewModel.updateRemark(remark, userId)
            tv_remark.text = remark
        }
    }

    private fun showHistoryDialog() {
        // Position 0 opens the full message history and position 1 opens the search, while other
        // positions do nothing.
        showBottomShell(R.array.message_history, object : OnBottomShellOnclick {
            override fun onItemClick(position: Int) {
                if (position == 0) {
                    MessageHistoryActivity.start(
                        this@IMUserSetupActivity,
                        userId.toString(),
                        SessionTypeEnum.P2P
                    )
                } else if (position == 1) {
                    SearchMessageActivity.start(
                        this@IMUserSetupActivity,
                        userId.toString(),
                        SessionTypeEnum.P2P
                    )
                }
            }
        })
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_more, menu)
        moreItem = menu.findItem(R.id.item_more)
        // This is the first point where moreItem exists, so the first fill of user info happens
        // here rather than in binds.
        refreshUserInfo()
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.item_more) {
            showBottomShell(R.array.p2p_session_setup, object : OnBottomShellOnclick {
                override fun onItemClick(position: Int) {
                    // The position is ignored, so every entry asks for confirmation and then
                    // deletes the friend.
                    showConfirmDialog("提示", "确认删除吗？",
                        OnConfirmListener { mViewModel.deleteFriend(userId) })
                }
            })
        }
        // Returns super's result even after item_more has been handled.
        return super.onOptionsItemSelected(item)
    }
}
