/*
 * Shows the signed-in user's number and phone and, after a confirmed button press, sends a profile
 * update with izx set to 1, then logs the user out. A successful update from ProfileViewModel
 * triggers LoginViewModel.logout, and a successful logout calls MainService.logout and closes the
 * screen. One loading popup is shown on confirm and dismissed when either stream stops loading.
 * Both subscriptions are tied to scopeProvider and end with the screen.
 */
package com.melvimex.user.views

import android.widget.TextView
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.melvimex.base.ext.reactivex.clicksThrottleFirst
import com.melvimex.base.http.entity.UserInfo
import com.melvimex.base.utils.RxSchedulers
import com.melvimex.base.utils.showConfirmDialog
import com.melvimex.base.view.activity.BaseActivity
import com.melvimex.base.view.widget.LoadingDialog
import com.melvimex.base.viewstate.BaseUploadViewState
import com.melvimex.comm.arouter.MainService
import com.melvimex.comm.arouter.UserRouter
import com.melvimex.comm.interceptor.LoginInterceptor
import com.melvimex.comm.manager.UserManager
import com.melvimex.user.R
import com.melvimex.user.di.login2KodeinModule
import com.melvimex.user.di.profileKodeinModule
import com.melvimex.user.viewmodel.LoginViewModel
import com.melvimex.user.viewmodel.ProfileViewModel
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.BasePopupView
import com.lxj.xpopup.interfaces.OnConfirmListener
import com.uber.autodispose.AutoDispose
import mehdi.sakout.fancybuttons.FancyButton
import org.kodein.di.Kodein
import org.kodein.di.generic.instance

@Route(path = UserRouter.ACTIVITY_ZHUXIAO, extras = LoginInterceptor.NEED_LOGIN)
class ZhuxiaoActivity : BaseActivity() {

    @JvmField
    var mainService: MainService? = null

    override val layoutId: Int = R.layout.activity_zhuxiao


    /**
     * Layers over parentKodein and adds both modules so the two view models below can be resolved,
     * building the container only on first use.
     */
    override val kodein: Kodein = Kodein.lazy(init = {
        extend(parentKodein)
        import(profileKodeinModule)
        import(login2KodeinModule)
    })

    /**
     * Created on first access; dismissOnTouchOutside(false) keeps it open while a request runs.
     */
    internal val loadingPop: BasePopupView by lazy {
        XPopup.Builder(this)
            .hasShadowBg(false)
            .dismissOnTouchOutside(false)
            .asCustom(LoadingDialog(this))
    }

    internal val mViewModel: ProfileViewModel by instance()
    private val mLoginViewModel: LoginViewModel by instance()

    override fun binds() {
        // Must come first so mainService is set before any logout result arrives.
        ARouter.getInstance().inject(this)

        val tvShanghu = findViewById<TextView>(R.id.tv_no)

        tvShanghu.text = "芝麻号：" + UserManager.INSTANCE.no

        val tv_phone = findViewById<TextView>(R.id.tv_phone)

        tv_phone.text = "绑定手机号：" + UserManager.INSTANCE.phone

        val btn_submit = findViewById<FancyButton>(R.id.btn_zhuxiao)

        // Throttling stops a quick double tap from opening two dialogs and sending duplicate
        // updates.
        btn_submit.clicksThrottleFirst()
            .`as`(AutoDispose.autoDisposable<Unit>(scopeProvider)).subscribe {
                showConfirmDialog("提示", "请确认注销账号", OnConfirmListener {
                    loadingPop.show()

                    val map = HashMap<String, Any>()
                    map["izx"] = 1
                    mViewModel.updateUser(map)
                })
            }

        mViewModel.observeUpdateViewState()
            .observeOn(RxSchedulers.ui)
            .`as`(AutoDispose.autoDisposable<BaseUploadViewState<UserInfo>>(scopeProvider))
            .subscribe(this::onUserNextState)

        mLoginViewModel.observeLogoutViewState()
            .observeOn(RxSchedulers.ui)
            .`as`(AutoDispose.autoDisposable<BaseUploadViewState<String>>(scopeProvider))
            .subscribe(this::logoutNextState)
    }


    private fun logoutNextState(state: BaseUploadViewState<String>) {
        if (!state.loading) {
            if (loadingPop.isShow) loadingPop.dismiss()
            if (state.errors != null) {
                showError(state.errors)
            } else if (state.data != null) {
                mainService?.logout()
                finish()
            }
        }
    }


    private fun onUserNextState(state: BaseUploadViewState<UserInfo>) {
        if (!state.loading) {
            loadingPop.dismiss()
            // Only a non-null payload starts logout; an error alone shows its message and leaves
            // the user signed in.
            if (state.data != null) {
                mLoginViewModel.logout()
            }
            if (state.errors != null) {
                showError(state.errors)
            }
        }
    }
}
