/*
 * Runs the community home screen's header: a post button, a drop-down menu, a location label, a
 * double-tap scroll trigger and a network-status banner. binds() sets all of this up. Clicks are
 * throttled and auto-disposed through scopeProvider, and binds() also subscribes to location
 * updates, system-notice results, dynamic-list state and IM online status. Online-status events go
 * through userStatusObserver into mStatusCode and then through myHandler into showNetStatus, which
 * shows or hides the banner. onResume starts the notice and dynamic fetches, and their results
 * arrive in subscriptions made in binds(). onDestroyView unregisters the status observer and drops
 * any pending handler message.
 */
package com.melvimex.community

import android.Manifest
import android.os.Handler
import android.os.Message
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.navigation.fragment.NavHostFragment

import com.alibaba.android.arouter.launcher.ARouter
import com.melvimex.base.bus.LiveDataBus
import com.melvimex.base.ext.reactivex.clicksThrottleFirst
import com.melvimex.base.http.entity.UserInfo
import com.melvimex.base.utils.RxSchedulers
import com.melvimex.base.view.fragment.BaseFragment
import com.melvimex.base.viewstate.BaseDataListViewState
import com.melvimex.base.viewstate.CommViewState
import com.melvimex.comm.arouter.ILocationService
import com.melvimex.comm.arouter.ISystemNoticeService
import com.melvimex.comm.entity.LocationParams
import com.melvimex.comm.manager.UserManager
import com.melvimex.comm.pop.CustomPopWindow
import com.melvimex.comm.pop.SSHomePopView
import com.melvimex.community.di.communityKodeinModule
import com.melvimex.community.entity.DynamicEntity
import com.melvimex.community.viewmodels.CommunityDynamicViewModel
import com.melvimex.community.viewmodels.CommunityHomeViewModel
import com.melvimex.community.views.fragment.CommunityRecentContactFragment
import com.melvimex.community.views.pop.CommPostPop
import com.lxj.xpopup.XPopup
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.Observer
import com.netease.nimlib.sdk.StatusCode
import com.netease.nimlib.sdk.auth.AuthServiceObserver
import com.uber.autodispose.AutoDispose

import java.lang.ref.WeakReference

import org.kodein.di.Kodein
import org.kodein.di.generic.instance

import permissions.dispatcher.NeedsPermission
import permissions.dispatcher.OnNeverAskAgain
import permissions.dispatcher.OnPermissionDenied
import permissions.dispatcher.RuntimePermissions

/**
 * PermissionsDispatcher uses this annotation to supply requestLocationWithPermissionCheck() and
 * the two-argument onRequestPermissionsResult below, which send results to the annotated methods.
 */
@RuntimePermissions
class CommunityHomeFragment : BaseFragment() {

    override val layoutId = R.layout.fragment_community_home

    /**
     * Lazy child container built on first access: it extends the parent graph and imports the
     * community module. With allowSilentOverride = false, a binding that overrides a parent
     * binding without saying so throws.
     */
    override val kodein: Kodein =
        Kodein.lazy(allowSilentOverride = false, init = { extend(parentKodein);import(communityKodeinModule) })

    private val mViewModel by instance<CommunityHomeViewModel>()

    private val mDynamicViewModel by instance<CommunityDynamicViewModel>()

    /**
     * Plain public field so the ARouter injector can assign it. It stays null until binds() calls
     * inject, and the later !! uses throw if the lookup returned null.
     */
    @JvmField
    var locationService: ILocationService? = null

    @JvmField
    var systemNoticeService: ISystemNoticeService? = null

    /**
     * Id of the user whose recent contacts were last refreshed; null while no one is logged in.
     */
    private var currentUserId: Long? = null

    companion object {
        fun instance(): Fragment = CommunityHomeFragment()
    }

    /**
     * Assigned in binds(); the iv_more click handler reads it only when a click arrives.
     */
    private lateinit var moreActionPopView: CustomPopWindow


    override fun binds() {
        // Must run before the locationService!! and systemNoticeService!! uses below.
        ARouter.getInstance().inject(this)

        requireView().findViewById<ImageView>(R.id.iv_edit).clicksThrottleFirst()
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe { dispatchPost() }
        requireView().findViewById<ImageView>(R.id.iv_more).clicksThrottleFirst()
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe {
                // Drops the menu below the more icon, offset 16 horizontally and 0 vertically.
                moreActionPopView.showAsDropDown(
                    requireView().findViewById<ImageView>(R.id.iv_more),
                    16,
                    0
                )
            }
        // Location work runs on io, and results come back on ui because onLocationNextState writes
        // to views.
        locationService!!.observeLocation()
            .subscribeOn(RxSchedulers.io)
            .observeOn(RxSchedulers.ui)
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe(::onLocationNextState)
        requireView().findViewById<TextView>(R.id.tv_location).clicksThrottleFirst()
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe { requestLocationWithPermissionCheck() }
        // A second tap on the header within 500 ms posts a scroll event
        requireView().findViewById<RelativeLayout>(R.id.rl_header).setOnClickListener {
            val curTime = System.currentTimeMillis()
            // Example: taps at 1000 and 1300 ms differ by 300, so the second posts a scroll.
            // lastTime stays 1000, so a third tap at 1700 (700 later) only restarts the window.
            if (curTime - lastTime > 500) {
                lastTime = curTime
            } else {
                LiveDataBus.get().with("scroll", Any::class.java).postValue(
                    Any()
                )
            }
        }
        mViewModel.observableSystemNotice().`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe {
                // Loading or empty states are ignored; only loaded data is passed on.
                if (!it.loading && it.data != null) {
                    systemNoticeService!!.fetchSystemNotice(it.data!!)
                }
            }
        val context = requireActivity()
        // The callback forwards the clicked item to the shared view model and closes the menu. It
        // reads moreActionPopView only when clicked, after the let below has assigned it.
        moreActionPopView = SSHomePopView(context, false) {
            mSharedViewModel.popViewClickLiveData.postValue(it)
            moreActionPopView.dissmiss()
        }.let {
            CustomPopWindow.PopupWindowBuilder(this@CommunityHomeFragment.context)
                .setView(it)
                .setFocusable(true)
                .setBgDarkAlpha(.7f)
                .setOutsideTouchable(true)
                .create()
        }

        mDynamicViewModel.observeViewState().observeOn(RxSchedulers.ui)
            .`as`(AutoDispose.autoDisposable(scopeProvider)).subscribe {
                onNextState(it)
            }
        // Registered with true here and unregistered with false in onDestroyView; the observer
        // holds this fragment.
        NIMClient.getService(AuthServiceObserver::class.java)!!.observeOnlineStatus(userStatusObserver, true)
        // Refresh the recent contacts when the logged-in user changes
        mSharedViewModel.userData.observe(this, androidx.lifecycle.Observer<UserInfo?> {
            // An emission for the same id is skipped, so the contacts don't refresh again. When
            // currentUserId is null, every emission goes through.
            if (currentUserId != null && it?.id == currentUserId) {
                return@Observer
            }
            val fragment = childFragmentManager.findFragmentById(R.id.fragment_container)
            fragment?.let { hostFragment ->
                NavHostFragment.findNavController(hostFragment).let {
                    // Refreshes only while the nested nav host is at communityHomeFragment; the !!
                    // throws if it has no current destination.
                    if (it.currentDestination!!.id == R.id.communityHomeFragment
                    ) {
                        val childFragmentList =
                            hostFragment.childFragmentManager.fragments!!
                        for (childFragment in childFragmentList){
                            if(childFragment is CommunityRecentContactFragment){
                                childFragment?.refresh()
                            }
                        }
                    }
                }
                // Updated only when the container fragment exists, so if it is missing the next
                // emission tries again.
                currentUserId = it?.id
            }

        })
        // Seeds the id so an emission for the already logged-in user causes no refresh.
        if (UserManager.isLogin()) {
            currentUserId = UserManager.INSTANCE.id
        }
    }

    /**
     * Loading shows an in-progress label. Otherwise data sets the zone text, and an error shows a
     * message and then overwrites the label, so the failure text wins if both are present.
     */
    private fun onLocationNextState(state: CommViewState<LocationParams>) {
        if (state.loading) {
            requireView().findViewById<TextView>(R.id.tv_location).text = "定位中..."
        } else {
            if (state.data != null) {
                requireView().findViewById<TextView>(R.id.tv_location).text = state.data!!.zoneInfo
            }
            if (state.error != null) {
                showError(state.error)
                requireView().findViewById<TextView>(R.id.tv_location).text = "定位失败"
            }
        }
    }


    @NeedsPermission(
        Manifest.permission.ACCESS_FINE_LOCATION,
        Manifest.permission.ACCESS_COARSE_LOCATION
    )
    /**
     * Runs only once both location permissions are granted. The position comes back through
     * observeLocation, not from this call.
     */
    fun requestLocation() {
        locationService!!.startLocation()
    }

    @OnPermissionDenied(
        Manifest.permission.ACCESS_FINE_LOCATION,
        Manifest.permission.ACCESS_COARSE_LOCATION
    )
    /**
     * Denial leaves the same failure label as a location error.
     */
    fun permissionsDenied() {
        requireView().findViewById<TextView>(R.id.tv_location).text = "定位失败"
    }

    @OnNeverAskAgain(
        Manifest.permission.ACCESS_FINE_LOCATION,
        Manifest.permission.ACCESS_COARSE_LOCATION
    )
    /**
     * A permanent denial gives the same result as a plain denial.
     */
    fun onCameraNeverAskAgain() {
        requireView().findViewById<TextView>(R.id.tv_location).text = "定位失败"
    }


    /**
     * Start time of the current double-tap window on the header.
     */
    var lastTime: Long = 0
    /**
     * Passes the result to PermissionsDispatcher so the annotated grant and denial methods run.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        this@CommunityHomeFragment.onRequestPermissionsResult(
            requestCode,
            grantResults
        )
    }

    /**
     * NET_BROKEN schedules the banner check 3000 ms later, and LOGINED runs it at once. Removing
     * message 1 first keeps only one pending, so recovering within 3 s cancels the delayed check
     * and hides the banner. Other codes only update mStatusCode until the next message.
     */
    private val userStatusObserver = object : Observer<StatusCode> {

        override fun onEvent(code: StatusCode) {
            mStatusCode = code
            if (mStatusCode == StatusCode.NET_BROKEN) {
                myHandler.removeMessages(1)

                val message = Message.obtain()
                message.what = 1
                myHandler.sendMessageDelayed(message, 3000)
            } else if (mStatusCode == StatusCode.LOGINED) {
                myHandler.removeMessages(1)

                val message = Message.obtain()
                message.what = 1
                myHandler.sendMessage(message)
            }
        }

    }


    /**
     * The no-argument Handler uses the Looper of the thread that creates the fragment. The weak
     * reference lets a pending message run without keeping the fragment alive.
     */
    private class MyHandler(communityHomeFragment: CommunityHomeFragment) : Handler() {

        private val communityHomeFragment: WeakReference<CommunityHomeFragment> =
            WeakReference(communityHomeFragment)

        override fun handleMessage(msg: Message) {
            if (communityHomeFragment.get() != null) {
                communityHomeFragment.get()!!.showNetStatus()
            }
        }

    }

    private val myHandler = MyHandler(this)

    /**
     * Starts as LOGINED so the banner stays hidden until the first status event.
     */
    private var mStatusCode = StatusCode.LOGINED

    /**
     * The banner is visible only for NET_BROKEN or UNLOGIN and hidden for every other code.
     */
    private fun showNetStatus() {
        if (mStatusCode == StatusCode.NET_BROKEN || mStatusCode == StatusCode.UNLOGIN) {
            requireView().findViewById<TextView>(R.id.tv_net_broken).run {
                visibility = View.VISIBLE
            }
        } else {
            requireView().findViewById<TextView>(R.id.tv_net_broken).run {
                visibility = View.GONE
            }
        }
    }

    /**
     * Publishes the list total to the shared view model only once data has loaded.
     */
    private fun onNextState(state: BaseDataListViewState<DynamicEntity>) {
        if (!state.loading && state.data != null) {
            mSharedViewModel.dynamicTotalCount.postValue(state.total)
        }
    }

    private fun obtainDynamicUnreadCount() {
        // The result reaches onNextState through the observeViewState subscription made in
        // binds().
        mDynamicViewModel.refresh(0L, false)
    }


    override fun onResume() {
        super.onResume()
        // Each resume fetches again, which keeps the notice and the dynamic count current.
        mViewModel.fetchSystemNotice()
        obtainDynamicUnreadCount()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        NIMClient.getService(AuthServiceObserver::class.java)!!.observeOnlineStatus(userStatusObserver, false)
        myHandler.removeMessages(1)
    }


    /**
     * Users with business permission pick between creating a group and publishing a dynamic;
     * everyone else goes straight to publishing.
     */
    private fun dispatchPost() {
        if (UserManager.hasBusinessPermission()) {
            XPopup.Builder(requireContext())
                .asCustom(CommPostPop(requireContext(), this::onGroup, this::onDynamic))
                .show()
        } else {
            onDynamic()
        }
    }

    private fun onGroup() {
        ARouter.getInstance().build("/uikit/group/build")
            .navigation()
    }

    private fun onDynamic() {
        ARouter.getInstance().build("/community/dynamic/publish").navigation()
    }
}
