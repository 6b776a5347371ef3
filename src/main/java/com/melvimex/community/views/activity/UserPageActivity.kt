/*
 * Shows a user's profile page: a collapsing header with the avatar, name and type icon, plus two
 * tabs of dynamic lists paged by a ViewPager. binds() first injects the routed userId, because
 * initTabs and every request read it. It then wires the app bar offset listener, which toggles the
 * compact top user bar and the floating button, and subscribes to the view model's user-info and
 * friend-verify streams. The floating button only appears for other users: it opens a chat when
 * requestFriendAccount reports a friend, otherwise an add-friend dialog whose text goes to
 * sendFriendVerify. All subscriptions are bound to scopeProvider through AutoDispose.
 */
package com.melvimex.community.views.activity

import android.view.View
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter

import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.request.RequestOptions
import com.melvimex.base.ext.reactivex.clicksThrottleFirst
import com.melvimex.base.ext.showMaterialInputDialog
import com.melvimex.base.http.entity.UserInfo
import com.melvimex.base.image.GlideApp
import com.melvimex.base.image.XpopImageLoaderImpl
import com.melvimex.base.utils.RxSchedulers
import com.melvimex.base.utils.SystemUtils
import com.melvimex.base.utils.toastSuccess
import com.melvimex.base.view.activity.BaseActivity
import com.melvimex.base.viewstate.BaseUploadViewState
import com.melvimex.comm.arouter.CommunityRouter
import com.melvimex.comm.interceptor.LoginInterceptor
import com.melvimex.comm.manager.UserManager
import com.melvimex.community.R
import com.melvimex.community.di.communityKodeinModule
import com.melvimex.community.ext.obtainUserTypeRes
import com.melvimex.community.viewmodels.UserPageViewModel
import com.melvimex.community.views.fragment.CommunityDynamicListFragment
import com.melvimex.util.display.DisplayUtil
import com.google.android.material.tabs.TabLayout
import com.gyf.immersionbar.ImmersionBar
import com.lxj.xpopup.XPopup
import com.netease.nim.uikit.api.NimUIKit
import com.uber.autodispose.AutoDispose

import java.util.ArrayList

import kotlin.math.abs

import kotlinx.android.synthetic.main.activity_user_page.*

import org.kodein.di.Kodein
import org.kodein.di.generic.instance

@Route(path = CommunityRouter.ACTIVITY_USER_PAGE, extras = LoginInterceptor.NEED_LOGIN)
class UserPageActivity : BaseActivity() {

    /**
     * Public plain field so the route injector can assign the "user_id" extra directly; it is 0
     * until inject runs.
     */
    @JvmField
    var userId: Long = 0L

    /**
     * Set in binds after the user-info request is issued; while it is false, showFab and hideFab
     * act on the button.
     */
    private var isMySelf = false

    /**
     * Lazy container built on parentKodein plus the community module; mViewModel is resolved from
     * it.
     */
    override val kodein: Kodein = Kodein.lazy {
        extend(parentKodein)
        import(communityKodeinModule)
    }

    override val layoutId: Int = R.layout.activity_user_page

    /**
     * Header position buckets derived from the app bar's vertical offset; the offset listener only
     * acts when the bucket changes.
     */
    private enum class CollapsingToolbarLayoutState {
        EXPANDED,  //状态1
        COLLAPSED,  //状态2
        INTERNEDIATE  //状态3
    }

    /**
     * Null until the first offset callback, so that first callback always records a bucket.
     */
    private var state: CollapsingToolbarLayoutState? = null
    private val list = ArrayList<CommunityDynamicListFragment>()
    private val mTitles = arrayListOf<TextView>()
    private val mViewModel by instance<UserPageViewModel>()


    override fun binds() {
        ARouter.getInstance().inject(this)
        initTabs()
        // An offset of 0 means fully expanded, a magnitude at or above dp2px(140) counts as
        // collapsed, and anything between is intermediate. Only the move from COLLAPSED into
        // INTERNEDIATE hides the top bar again and restores the button.
        appbar.addOnOffsetChangedListener { _, verticalOffset ->
            if (verticalOffset == 0) {
                if (CollapsingToolbarLayoutState.EXPANDED !== state) {
                    state = CollapsingToolbarLayoutState.EXPANDED//修改状态标记为展开
                }
            } else if (abs(verticalOffset) >= DisplayUtil.dp2px(this, 140f)) {
                if (CollapsingToolbarLayoutState.COLLAPSED !== state) {
                    topUser.visibility = View.VISIBLE
                    hideFab()
                    state = CollapsingToolbarLayoutState.COLLAPSED//修改状态标记为折叠
                }
            } else {
                if (CollapsingToolbarLayoutState.INTERNEDIATE !== state) {
                    if (state === CollapsingToolbarLayoutState.COLLAPSED) {
                        topUser.visibility = View.GONE
                        showFab()
                    }
                    state = CollapsingToolbarLayoutState.INTERNEDIATE//修改状态标记为中间
                }
            }
        }
        toolbar.setNavigationOnClickListener {
            onBackPressed()
        }
        // Subscribed before requestUserInfo is issued; emissions are handled on the UI scheduler
        // and end with the activity's scope.
        mViewModel.observeUserInfoViewState()
            .observeOn(RxSchedulers.ui)
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe { onUserInfoNextState(it) }
        mViewModel.requestUserInfo(userId)
        isMySelf = userId == UserManager.INSTANCE.id
        if (!isMySelf) {
            // Read once here; the click listener below keeps this value for as long as the
            // listener is set.
            val isMyFriend = mViewModel.requestFriendAccount(userId)
            fab.setImageResource(if (isMyFriend) R.drawable.ic_sms_black_24dp else R.drawable.ic_add_black_24dp)
            fab.show()
            fab.setOnClickListener {
                if (isMyFriend) {
                    NimUIKit.startP2PSession(this, userId.toString())
                } else {
                    requestAddFriendDialog()
                }
            }
        }
        mViewModel.observeFriendVerifyViewState()
            .observeOn(RxSchedulers.ui)
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe { onVerifyNextState(it) }
        // btn_operate opens the chat with this user whether or not they are a friend.
        btn_operate.clicksThrottleFirst()
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe {
                NimUIKit.startP2PSession(this, userId.toString())
            }
    }

    private fun requestAddFriendDialog() {
        // Fallback text: if the trimmed input is empty, for example "   ", this message is sent
        // instead.
        val defaultMsg = "我是 ${UserManager.INSTANCE.name}"
        showMaterialInputDialog("好友申请", "请输入验证信息", defaultMsg, "",
            20, true) { _, input ->
            val description = input.toString().trim()
            mViewModel.sendFriendVerify(userId, description.ifEmpty { defaultMsg })
        }
    }

    /**
     * Loading states are ignored, and success wins: a state carrying both data and errors only
     * shows the toast.
     */
    private fun onVerifyNextState(state: BaseUploadViewState<String>) {
        if (state.loading) return
        val data = state.data
        val peeKErrors = state.errors
        if (null != data) {
            toastSuccess(this, data)
        } else if (null != peeKErrors) {
            showError(peeKErrors)
        }
    }

    /**
     * Unlike onVerifyNextState, errors take priority here and return before any data is shown.
     */
    private fun onUserInfoNextState(state: BaseUploadViewState<UserInfo>) {
        if (state.loading) {
            return
        }
        val peekErrors = state.errors
        if (null != peekErrors) {
            showError(peekErrors)
            return
        }
        val userInfo = state.data
        if (null != userInfo) {
            showUserInfo(userInfo)
        }
    }

    private fun showUserInfo(it: UserInfo) {
        // The same avatar is loaded twice, circle-cropped into the header and unchanged into the
        // collapsed top bar, both with the default avatar placeholder.
        GlideApp.with(this@UserPageActivity)
            .load(it.avatar).placeholder(R.drawable.nim_avatar_default)
            .apply(RequestOptions.bitmapTransform(CircleCrop()))
            .into(iv_avatar)
        GlideApp.with(this@UserPageActivity)
            .load(it.avatar)
            .placeholder(R.drawable.nim_avatar_default)
            .into(iv_top_avatar)
        // Tapping the header avatar opens an XPopup image viewer of the avatar URL, anchored on
        // fab_avatar.
        iv_avatar.clicksThrottleFirst()
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe { _ ->
                XPopup.Builder(this@UserPageActivity)
                    .asImageViewer(fab_avatar, it.avatar, XpopImageLoaderImpl())
                    .show()
            }
        tv_name.text = it.name
        tv_top_name.text = it.name
        // The icon is chosen by the obtainUserTypeRes extension from this UserInfo.
        iv_user_tpe.setImageResource(it.obtainUserTypeRes())
        tv_no.text = "芝麻号：${it.no}"
    }

    /**
     * Builds two list fragments for the same user, index 0 with false and index 1 with true, each
     * with its own title, and keeps each tab's count label in step with its fragment.
     */
    private fun initTabs() {
        list.clear()
        list.add(CommunityDynamicListFragment.newInstance(userId, false))
        list.add(CommunityDynamicListFragment.newInstance(userId, true))
        mTitles.clear()
        list.forEachIndexed { index, communityDynamicListFragment ->
            val tab = tablayout.newTab()
            val tabView = layoutInflater.inflate(R.layout.item_user_page_tab, null)
            mTitles.add(tabView.findViewById(R.id.tv_tab_num))
            if (index == 0) {
                tabView.findViewById<TextView>(R.id.tv_tab_title).text = "发布的内容"
            } else {
                tabView.findViewById<TextView>(R.id.tv_tab_title).text = "参与的内容"
            }
            tab.customView = tabView
            tablayout.addTab(tab)
            // Loading emissions are skipped, so the count only changes when a finished state
            // supplies totalNum; a totalNum of 12 shows "12".
            communityDynamicListFragment.observeViewState()
                .observeOn(RxSchedulers.ui)
                .`as`(AutoDispose.autoDisposable(scopeProvider))
                .subscribe {
                    if (it.loading) return@subscribe
                    tabView.findViewById<TextView>(R.id.tv_tab_num).text = it.totalNum.toString()
                }
        }
        // Pages come straight from list by position; with BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT
        // only the visible page is resumed.
        view_pager.adapter = object : FragmentPagerAdapter(supportFragmentManager, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            override fun getItem(position: Int): Fragment {
                return list[position]
            }

            override fun getCount(): Int {
                return list.size
            }
        }
        // These two listeners link pager and tabs both ways: swiping selects the matching tab, and
        // tapping a tab moves the pager.
        view_pager.addOnPageChangeListener(TabLayout.TabLayoutOnPageChangeListener(tablayout))
        tablayout.addOnTabSelectedListener(TabLayout.ViewPagerOnTabSelectedListener(view_pager))
        SystemUtils.setIndicator(tablayout, 24, 24)
    }

    private fun showFab() {
        // The button is kept hidden on the user's own page, so both toggles return early in that
        // case.
        if (isMySelf) return
        fab.show()
    }

    private fun hideFab() {
        if (isMySelf) return
        fab.hide()
    }

    override fun initImmersionBar() {
        // Requests dark status-bar font, and init then applies the settings.
        with(ImmersionBar.with(this)) {
            statusBarDarkFont(true, 0.2f)
            init()
        }
    }
}
