/*
 * Gates app entry behind a one-time protocol popup and then routes to the home screen. The MMKV
 * flag "isFirst" defaults to true, so the popup shows until it is accepted; declining closes the
 * app screen. dispatch loads the locally stored user through LoginViewModel and watches its state
 * on the UI thread, with the subscription bound to this activity's scope. The first state that is
 * not loading hands any login info to the shared view model and opens home.
 */
package com.melvimex.sesame.views.activity

import android.view.KeyEvent

import com.alibaba.android.arouter.launcher.ARouter
import com.melvimex.base.utils.RxSchedulers
import com.melvimex.base.view.activity.BaseActivity
import com.melvimex.comm.di.sharedViewModule
import com.melvimex.sesame.R
import com.melvimex.sesame.views.widget.ProtocolPop
import com.melvimex.user.di.login2KodeinModule
import com.melvimex.user.viewmodel.LoginViewModel
import com.melvimex.user.viewstate.LoginViewState
import com.gyf.immersionbar.ImmersionBar
import com.lxj.xpopup.XPopup
import com.tencent.mmkv.MMKV
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.ObservableSubscribeProxy

import org.kodein.di.Kodein
import org.kodein.di.generic.instance

class SplashActivity : BaseActivity() {

    override val layoutId: Int = R.layout.activity_splash

    override val kodein: Kodein = Kodein.lazy {
        // Keeps the parent bindings and adds the login and shared modules that supply
        // LoginViewModel.
        extend(parentKodein)
        import(login2KodeinModule)

        import(sharedViewModule)
    }
    private val mViewModel by instance<LoginViewModel>()

    override fun binds() {
        val isFirst: Boolean = MMKV.defaultMMKV().getBoolean("isFirst", true)
        if (isFirst) {
            // Neither back nor an outside tap dismisses the popup, so it can only close through
            // protocolCallback.
            XPopup.Builder(this)
                    .dismissOnBackPressed(false)
                    .dismissOnTouchOutside(false)
                    .asCustom(ProtocolPop(this, ::protocolCallback))
                    .show()
        } else {
            dispatch()
        }
    }

    /**
     * 协议回调
     * @param accept 是否同意协议
     */
    private fun protocolCallback(accept: Boolean) {
        if (accept) {
            // Saved before dispatch so that later launches skip the popup.
            MMKV.defaultMMKV().putBoolean("isFirst", false)
            dispatch()
        } else {
            finish()
        }
    }

    private fun dispatch() {
        mViewModel.fetchLocalCurrentUser()
        mViewModel
                .observeViewState()
                .observeOn(RxSchedulers.ui)
                .`as`<ObservableSubscribeProxy<LoginViewState>>(AutoDispose.autoDisposable(scopeProvider))
                .subscribe(this::onNewState)
    }

    private fun onNewState(state: LoginViewState) {
        // Loading states are ignored, and home opens once loading ends even if there is no login
        // info.
        if (!state.isLoading) {
            ARouter.getInstance()
                    .apply {
                        state.loginInfo?.let {
                            // postValue queues the value for the main thread, so home can read it
                            // from the shared view model.
                            mSharedViewModel.userData.postValue(it)
                        }
                    }.build(
                            "/main/home"
                    )
                    .navigation()
            finish()
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // Consumes back so that the splash can only be left through the popup or the navigation.
        return if (keyCode == KeyEvent.KEYCODE_BACK) {
            true
        } else {
            super.onKeyDown(keyCode, event)
        }
    }

    override fun initImmersionBar() {
        ImmersionBar.with(this)
                .fullScreen(true)
                .statusBarDarkFont(true, 0.2f)
                .init()
    }

    override fun hideBottomNavigation(): Boolean {
        return true
    }

    override fun isSupportSwipeBack(): Boolean {
        return false
    }
}
