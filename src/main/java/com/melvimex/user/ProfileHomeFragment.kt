/*
 * Profile home screen: fills a service list from the view model, maps clicks to routes or actions,
 * and renders the signed-in user's profile. Profile refreshes come from onResume, pull-to-refresh,
 * two LiveDataBus keys and HouseService info updates. Each refresh result reaches onNewState,
 * which fills the views, shares the user through mSharedViewModel and UserManager, then sends name
 * and avatar back through updateUser; that upload's outcome goes to onUserNextState. Fetching the
 * online service shows a blocking popup until a result opens an IM session. binds must run ARouter
 * injection before it dereferences userUpdateService.
 */
@file:Suppress("DEPRECATION_ERROR")

package com.melvimex.user

import android.content.Intent
import android.view.View

import androidx.core.app.ActivityOptionsCompat
import androidx.core.util.Pair
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer

import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.launcher.ARouter
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.request.RequestOptions
import com.melvimex.base.bus.LiveDataBus
import com.melvimex.base.entity.OnlineService
import com.melvimex.base.ext.reactivex.clicksThrottleFirst
import com.melvimex.base.http.entity.UserInfo
import com.melvimex.base.image.GlideApp
import com.melvimex.base.utils.RxSchedulers
import com.melvimex.base.utils.toastWaring
import com.melvimex.base.view.fragment.BaseFragment
import com.melvimex.base.view.widget.LoadingDialog
import com.melvimex.base.viewstate.BaseUploadViewState
import com.melvimex.base.viewstate.CommViewState
import com.melvimex.comm.arouter.HouseService
import com.melvimex.comm.arouter.IMService
import com.melvimex.comm.entity.QRCodeEntity
import com.melvimex.comm.manager.UserManager
import com.melvimex.user.adapter.UserServiceAdapter
import com.melvimex.user.di.profileKodeinModule
import com.melvimex.user.entity.ServiceBean
import com.melvimex.user.viewmodel.ProfileViewModel
import com.melvimex.user.views.ProfileActivity
import com.melvimex.user.views.SetupActivity
import com.melvimex.user.viewstate.LoginViewState
import com.gyf.immersionbar.ImmersionBar
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.BasePopupView
import com.uber.autodispose.autoDisposable

import kotlinx.android.synthetic.main.fragment_profile_home.view.*

import org.kodein.di.Kodein
import org.kodein.di.generic.instance

class ProfileHomeFragment : BaseFragment() {

    @Autowired
    @JvmField
    var imService: IMService? = null

    @Autowired
    @JvmField
    var userUpdateService: HouseService? = null

    /**
     * Built on first show or dismiss, so it needs an attached context; it cannot be closed by
     * touching outside it, so only the online-service state hides it.
     */
    private val loadingPop by lazy {
        XPopup.Builder(requireContext()).hasShadowBg(false).dismissOnTouchOutside(false)
                .asCustom(LoadingDialog(requireActivity()) as BasePopupView)
    }

    companion object {
        fun instance(): Fragment = ProfileHomeFragment()
    }

    override fun initImmersionBar() {
        ImmersionBar.with(this).statusBarDarkFont(true).init()
    }

    override val layoutId: Int
        get() = R.layout.fragment_profile_home

    /**
     * The view model below is resolved from this container, which extends the parent container and
     * adds the profile module.
     */
    override val kodein: Kodein = Kodein.lazy {
        extend(parentKodein)
        import(profileKodeinModule)
    }

    /**
     * The adapter holds this same list, so binds clears it before refilling; otherwise a second
     * call would duplicate every entry.
     */
    val data = arrayListOf<ServiceBean>()
    private val mAdapter = UserServiceAdapter(data)
    private val mViewModel: ProfileViewModel by instance()


    override fun binds() {
        // Fills the @Autowired fields; without it userUpdateService stays null and the non-null
        // assertion further down throws.
        ARouter.getInstance().inject(this)

        data.clear()
        data.addAll(mViewModel.fetchUserServices())
        requireView().recyclerView.adapter = mAdapter

        // Positions are fixed indexes into the list from fetchUserServices, so the order of that
        // list must match these branches; for example, tapping the fourth entry (position 3)
        // starts the online-service fetch handled by onOnlineServiceNewState.
        mAdapter.setOnItemClickListener { adapter, view, position ->
            when (position) {
                0 -> ARouter.getInstance().build("/mall/coupon").withInt("type", 1).navigation()
                1 -> ARouter.getInstance().build("/user/system/notice").withInt("from", 0).navigation()
                2 -> ARouter.getInstance().build("/mall/address").navigation()
                3 -> mViewModel.fetchOnlineService()
                // Shows only a warning toast; no sharing is started.
                4 -> toastWaring(activity!!, "分享APP")
            }
        }


        requireView().card_user.clicksThrottleFirst().autoDisposable(scopeProvider).subscribe {
            transferToProfile()
        }
        requireView().iv_setup.clicksThrottleFirst().autoDisposable(scopeProvider).subscribe {
            startActivity(Intent(requireContext(), SetupActivity::class.java))
        }
        requireView().iv_vip.clicksThrottleFirst().autoDisposable(scopeProvider).subscribe {
        }
        requireView().refreshLayout.setOnRefreshListener {
            mViewModel.refreshUserProfile()
        }

        // State handlers write to views, so each view-state stream is moved to the UI scheduler
        // first.
        mViewModel.observeLoginViewState().observeOn(RxSchedulers.ui).autoDisposable(scopeProvider).subscribe { onNewState(it) }

        mViewModel.observeOnlineServiceViewState().observeOn(RxSchedulers.ui).autoDisposable(scopeProvider).subscribe { onOnlineServiceNewState(it) }

        // Any info update re-requests the profile; autoDisposable ends this subscription with the
        // fragment's scope.
        userUpdateService!!.observeInfoUpdate().subscribeOn(RxSchedulers.io).autoDisposable(scopeProvider).subscribe {
            mViewModel.refreshUserProfile()
        }

        mViewModel.observeUpdateViewState().observeOn(RxSchedulers.ui).autoDisposable(scopeProvider).subscribe { onUserNextState(it) }


        requireView().mybill.clicksThrottleFirst().autoDisposable(scopeProvider).subscribe {
            ARouter.getInstance().build("/user/bill").navigation()
        }
        requireView().coupon.clicksThrottleFirst().autoDisposable(scopeProvider).subscribe {
            ARouter.getInstance().build("/mall/coupon/new").withInt("type", 1).withDouble("money", 0.0).navigation()
        }
        requireView().llPurse.clicksThrottleFirst().autoDisposable(scopeProvider).subscribe {
            ARouter.getInstance().build("/user/purse").navigation()
        }

        requireView().tv_name.clicksThrottleFirst().autoDisposable(scopeProvider).subscribe {
            if (mSharedViewModel.supportIM()) {
                ARouter.getInstance().build("/user/qr_code_build").withParcelable("qr", QRCodeEntity.buildSelfCode()).navigation()
            }
        }

        // When IM is unsupported the QR icon is removed; the tap handler above also does nothing
        // in that case.
        if (!mSharedViewModel.supportIM()) requireView().tv_name.setCompoundDrawables(null, null, null, null)
        else {
            val drawable = resources.getDrawable(R.mipmap.ic_profile_qr_code_entrance)
            // setCompoundDrawables draws nothing for a drawable without bounds, so its intrinsic
            // minimum size is set first.
            drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
            requireView().tv_name.setCompoundDrawables(null, null, drawable, null)
        }


        // Observed with the fragment as lifecycle owner, so posts are delivered only while it is
        // active; the payload is ignored.
        LiveDataBus.get().with("online_service", Any::class.java).observe(this, Observer {
            mViewModel.fetchOnlineService()
        })

        LiveDataBus.get().with("update_user", Any::class.java).observe(this, Observer {
            mViewModel.refreshUserProfile()
        })

        // The push platform is bound only for a logged-in user and a non-null value.
        mSharedViewModel.mPushPlatform.observe(this, Observer { pushPlatform ->
            if (UserManager.isLogin() && pushPlatform != null) {
                mViewModel.bindPushPlatform(pushPlatform)
            }
        })
    }

    /**
     * While loading, the popup is shown; otherwise it is dismissed, and data and error are handled
     * independently, so one state can both open a session and report an error.
     */
    private fun onOnlineServiceNewState(state: CommViewState<OnlineService>) {
        if (!state.loading) {
            loadingPop.dismiss()
            if (state.data != null) {
                // The session target is the service's uid converted to a string.
                imService?.startP2PSession(requireContext(), state.data!!.uid.toString())
            }
            if (state.error != null) {
                showError(state.error)
            }
        } else {
            loadingPop.show()
        }
    }

    /**
     * Loading states are ignored; the refresh indicator is finished only once a non-loading state
     * arrives, whether it succeeded or failed.
     */
    private fun onNewState(state: LoginViewState) {
        if (!state.isLoading) {
            state.loginInfo?.let {
                refreshViews(it)
                mSharedViewModel.userData.postValue(it)
                UserManager.updateUser(it)
                // Other listeners of HouseService learn that the cached user changed.
                userUpdateService?.userInfoUpdated()
                // Only nickname and head_url are sent back; either value may be null.
                val hashMap = HashMap<String, String?>()
                hashMap["nickname"] = it.name
                hashMap["head_url"] = it.avatar
                mViewModel.updateUser(hashMap as HashMap<String, Any>)

            }
            if (state.throwable != null) {
                showError(state.throwable)
            }
            requireView().refreshLayout.finishRefresh()
        }
    }

    /**
     * Writes each profile field into its view; balance gets a unit suffix and both counts are
     * converted to text.
     */
    private fun refreshViews(user: UserInfo) {
        requireView().tv_name.text = user.name
        requireView().tv_phone.text = "芝麻号：${user.no}"
        requireView().tv_balance.text = "${user.balance}元"
        requireView().tv_order_count.text = user.orderCount.toString()
        requireView().tv_coupon_count.text = user.yhqCount.toString()
        // The badge shows for vipTpe values 10 through 13, so 12 shows it while 9 or 14 hides it.
        if (user.vipTpe == 10 || user.vipTpe == 11 || user.vipTpe == 12 || user.vipTpe == 13) {
            requireView().iv_user_tpe.visibility = View.VISIBLE
        } else {
            requireView().iv_user_tpe.visibility = View.GONE
        }

        // The default avatar appears while loading, and the image is cropped to a circle.
        GlideApp.with(requireContext()).load(user.avatar).placeholder(R.mipmap.ic_avatar_default)
                .apply(RequestOptions.bitmapTransform(CircleCrop()))
                .into(requireView().iv_avatar)
    }

    /**
     * Gives the avatar, name and phone views the transition names "avatar", "name" and "phone" so
     * the scene transition can animate them into ProfileActivity.
     */
    private fun transferToProfile() {
        startActivity(Intent(requireContext(), ProfileActivity::class.java), ActivityOptionsCompat.makeSceneTransitionAnimation(requireActivity(),
                Pair(requireView().iv_avatar, "avatar"),
                Pair(requireView().tv_name, "name"),
                Pair(requireView().tv_phone, "phone")
        ).toBundle())
    }

    /**
     * Only failures of the name and avatar upload are reported; success produces no visible
     * change.
     */
    private fun onUserNextState(state: BaseUploadViewState<UserInfo>) {
        if (!state.loading) {
            if (state.errors != null) {
                showError(state.errors)
            }
        }
    }

    /**
     * The profile is requested again on every resume, so returning from settings or another screen
     * shows current data.
     */
    override fun onResume() {
        super.onResume()
        mViewModel.refreshUserProfile()
    }
}
