/*
 * Hosts the main navigation graph and acts as the logout listener of a router-provided service,
 * registering in binds and unregistering in onDestroy. When the shared view model reports IM is
 * unsupported, it navigates to a no-IM destination. The back key sends the task to the background
 * instead of finishing. An OK result for request 1010 with a "code" extra fetches coupon details
 * and shows a verification popup. Confirming that popup submits the code through verifiedCode,
 * with a loading popup and a success toast.
 */
package com.melvimex.sesame.views.activity

import android.app.Activity
import android.content.Intent
import android.view.KeyEvent

import androidx.navigation.Navigation

import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.melvimex.base.http.GlobalHandlerEmptyResponse
import com.melvimex.base.http.GlobalHandlerResponseObservable
import com.melvimex.base.http.Result
import com.melvimex.base.utils.RxSchedulers
import com.melvimex.base.utils.toastSuccess
import com.melvimex.base.view.activity.BaseActivity
import com.melvimex.comm.arouter.MainRouter
import com.melvimex.comm.di.HttpClient
import com.melvimex.comm.entity.CouponsDetailsBean
import com.melvimex.community.service.CommunityService
import com.melvimex.mall.dialog.CouponVerifyPop
import com.melvimex.mall.service.CouponsService
import com.melvimex.sesame.R
import com.melvimex.sesame.routerservice.RouterServiceManager
import com.melvimex.sesame.routerservice.listener.OnLogoutListener
import com.gyf.immersionbar.ImmersionBar
import com.lxj.xpopup.XPopup
import com.netease.nim.uikit.api.NimUIKit
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider
import com.umeng.message.PushAgent

import timber.log.Timber

@Route(path = MainRouter.ACTIVITY_MAIN)
class MainActivity : BaseActivity(), OnLogoutListener {
    override val layoutId: Int = R.layout.activity_main


    /**
     * Null when the router returns null; the safe calls then skip listener registration, tab
     * switching and unregistering.
     */
    private var mainService: RouterServiceManager? = null


    /**
     * Delegates Up to the controller of navHostFragment, which pops its back stack.
     */
    override fun onSupportNavigateUp(): Boolean {
        return Navigation.findNavController(this, R.id.navHostFragment).navigateUp()
    }


    override fun binds() {
        // Resolved first because the listener registration below needs this instance.
        this.mainService =
            ARouter.getInstance().build("/main/main").navigation() as RouterServiceManager?
        Navigation.findNavController(this, R.id.navHostFragment)
        mainService?.addOnLogoutListener(this)
        // Without IM support, the graph moves to its alternative destination.
        if (!mSharedViewModel.supportIM()) {
            Navigation.findNavController(this, R.id.navHostFragment).navigate(R.id.nav_main_with_no_im)
        }

    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        Timber.d("onNewIntent")
    }


    //登出
    override fun logout() {

        // Removes the "user_id" push alias for the current IM account; the outcome is only logged
        // and does not delay the steps below.
        PushAgent.getInstance(this).deleteAlias(
            NimUIKit.getAccount(), "user_id"
        ) { isSuccess, message ->
            Timber.d("delete_push_user_id ==> $isSuccess == $message")
        }


        // Resets the main tab to index 0, then opens the login route.
        mainService?.switchMainTab(0)
        ARouter.getInstance().build("/user/login").navigation()
    }

    override fun initImmersionBar() {
        val bar = ImmersionBar.with(this)
        bar.fitsSystemWindows(false)
        bar.init()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Matches the registration in binds, so the service no longer references this destroyed
        // activity.
        mainService?.removeOnLogoutListener(this)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // Returning true consumes the back press, so the activity stays alive in the background;
        // other keys fall through to super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            moveTaskToBack(false)
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Ignores results with any other request code, a non-OK status, no data or no "code"
        // extra.
        if (resultCode === Activity.RESULT_OK && requestCode === 1010) {
            if (data != null) {
                val code = data.getStringExtra("code")
                if (code != null) {
                    obtainCoupon(code)
                }

            }
        }
    }

    private fun obtainCoupon(code: String) {

        // The request runs on io, passes through GlobalHandlerResponseObservable, then switches to
        // the UI thread. Loading is emitted first, and errors become Failure instead of
        // terminating. AutoDispose disposes the subscription with the activity lifecycle.
        HttpClient.INSTANCE.mRetrofit.create(CouponsService::class.java).yhq_dtl(code)
            .subscribeOn(RxSchedulers.io)
            .compose(GlobalHandlerResponseObservable())
            .observeOn(RxSchedulers.ui)
            .map {
                Result.success(it)
            }
            .onErrorReturn { Result.failure(it) }
            .startWith(Result.loading())
            .`as`(
                AutoDispose.autoDisposable(
                    AndroidLifecycleScopeProvider.from(
                        this
                    )
                )

            ).subscribe { result ->
                when (result) {
                    is Result.Idle -> Unit
                    is Result.Failure -> showError(result.error)
                    is Result.Loading -> {

                    }
                    is Result.Success -> {
                        // Casts the success payload to CouponsDetailsBean; the popup receives it
                        // together with the scanned code.
                        val data = result.data as CouponsDetailsBean
                        val builder = XPopup.Builder(this)
                        builder.asCustom(CouponVerifyPop(this, code, data) {

                            // Confirming the popup submits the same code for verification.
                            verifiedCode(code)
                        }).show()
                    }
                }
            }

    }

    /**
     * Has no observeOn, so Success and Failure arrive on the io thread and hop to the UI thread
     * via runOnUiThread. Loading comes from startWith on the subscribing thread, so
     * loadingPopup.show runs there directly.
     */
    fun verifiedCode(code: String) {
        HttpClient.INSTANCE.mRetrofit.create(CommunityService::class.java).verifyCode(code)
            .subscribeOn(RxSchedulers.io)
            .compose(GlobalHandlerEmptyResponse())
            .map {
                Result.success(it)
            }
            .onErrorReturn { Result.failure(it) }
            .startWith(Result.loading())
            .`as`(
                AutoDispose.autoDisposable(
                    AndroidLifecycleScopeProvider.from(
                        this
                    )
                )

            ).subscribe { result ->
                when (result) {
                    is Result.Idle -> Unit
                    is Result.Failure ->

                        runOnUiThread {
                            // Closes the loading popup opened on Loading before reporting the
                            // error.
                            loadingPopup.dismiss()
                            showError(result.error)
                        }
                    is Result.Loading -> loadingPopup.show()
                    is Result.Success -> runOnUiThread {
                        // Closes the loading popup, then shows the success toast.
                        loadingPopup.dismiss()
                        toastSuccess("核销成功")

                    }
                }
            }
    }


}
