/*
 * Hosts the login and registration screens, built from three LoginFragment pages. The first two
 * pages go into the login tab layout and the third into the register tab layout. Fragments call
 * onSwitch to choose which layout and container are visible. binds subscribes to the view model's
 * third-party login state and to the pay service's result stream, both delivered on the UI
 * scheduler and disposed with the activity scope. A WeChat result that carries data is passed to
 * loginWithWechat, whose outcome comes back through onNewState.
 */
package com.melvimex.user.views

import android.content.Intent
import android.view.View
import androidx.fragment.app.Fragment
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.melvimex.base.utils.RxSchedulers
import com.melvimex.base.utils.toastSuccess
import com.melvimex.base.view.activity.BaseActivity
import com.melvimex.base.view.widget.LoadingDialog
import com.melvimex.base.viewstate.CommViewState
import com.melvimex.comm.arouter.PayService
import com.melvimex.comm.arouter.UserRouter
import com.melvimex.user.R
import com.melvimex.user.di.login2KodeinModule
import com.melvimex.user.viewmodel.LoginViewModel
import com.melvimex.user.viewstate.LoginViewState
import com.flyco.tablayout.listener.CustomTabEntity
import com.lxj.xpopup.XPopup
import com.uber.autodispose.AutoDispose
import kotlinx.android.synthetic.main.activity_login_home.*
import org.kodein.di.Kodein
import org.kodein.di.generic.instance
import timber.log.Timber

@Route(path = UserRouter.ACTIVITY_LOGIN)
class LoginActivity : BaseActivity(), LoginFragment.OnLoginSwitchListener {

    // Filled in by LoginActivity$$ARouter$$Autowired
    @JvmField
    var wechatService: PayService? = null

    init {
        // ARouter's inject finds the matching ISyringe, which assigns wechatService during
        // construction, before binds dereferences it.
        ARouter.getInstance().inject(this)
    }

    /**
     * Built lazily, on first show or dismiss, once the activity can serve as context; outside
     * touches cannot dismiss it, so it stays up until a state change dismisses it.
     */
    private val loadingPop by lazy {
        XPopup.Builder(this)
                .hasShadowBg(false)
                .dismissOnTouchOutside(false)
                .asCustom(LoadingDialog(this))
    }

    override val layoutId: Int
        get() = R.layout.activity_login_home

    /**
     * Extends the parent container with login2KodeinModule; mViewModel is resolved from it on
     * first access.
     */
    override val kodein: Kodein = Kodein.lazy {
        extend(parentKodein)
        import(login2KodeinModule)
    }

    private val mViewModel: LoginViewModel by instance()
    private val list = ArrayList<Fragment>()
    private val loginList = ArrayList<Fragment>()
    private val registerList = ArrayList<Fragment>()
    /**
     * True while the login views are showing; switchToLogin compares against it so that a repeated
     * request changes nothing.
     */
    private var currentState = true

    override fun binds() {
        // The same fragment instances are shared between list and the two sub-lists, so each
        // fragment belongs to exactly one tab layout.
        list.add(LoginFragment.instance(0, listener = this))
        list.add(LoginFragment.instance(1, listener = this))
        list.add(LoginFragment.instance(2, listener = this))
        loginList.add(list[0])
        loginList.add(list[1])
        registerList.add(list[2])
        tablayout_login.setTabData(getTabs(arrayOf("密码登录", "验证码登录")), this, R.id.fl_container_login, loginList)
        // Guarded by tabCount, so the register tab is only set up when the layout has no tabs yet.
        if (tablayout_register.tabCount == 0) tablayout_register.setTabData(getTabs(arrayOf("注册")), this, R.id.fl_container_register, registerList)
        mViewModel.observeThirdViewState()
                .observeOn(RxSchedulers.ui)
                .`as`(AutoDispose.autoDisposable(scopeProvider))
                .subscribe(::onNewState)
        // Relies on wechatService having been assigned by the injection in init.
        wechatService!!.payResult()
                .observeOn(RxSchedulers.ui)
                .`as`(AutoDispose.autoDisposable(scopeProvider))
                .subscribe { onWechatNextState(it) }
    }

    /**
     * While loading, the popup is shown. An error dismisses the popup, shows the error and
     * switches to the register views. Data starts the WeChat login, and onNewState later handles
     * the popup.
     */
    private fun onWechatNextState(state: CommViewState<String>) {
        runOnUiThread {
            if (state.loading) {
                loadingPop.show()
            } else {
                if (state.error != null) {
                    loadingPop.dismiss()
                    showError(state.error)
                    onSwitch(false)
                }
                state.data?.let { mViewModel.loginWithWechat(it) }
            }
        }
    }

    /**
     * For example, with currentState true and login false, the login tab and container are hidden,
     * the register ones shown, and currentState becomes false; a second call with false returns at
     * the guard.
     */
    private fun switchToLogin(login: Boolean = true) {
        Timber.d("currentState ==> $currentState ,,, login ==> $login")
        if (login == currentState) return
        tablayout_login.visibility = if (login) View.VISIBLE else View.GONE
        tablayout_register.visibility = if (login) View.GONE else View.VISIBLE
        fl_container_login.visibility = if (login) View.VISIBLE else View.GONE
        fl_container_register.visibility = if (login) View.GONE else View.VISIBLE
        currentState = login
    }

    /**
     * Tabs carry titles only; both icon ids are 0.
     */
    fun getTabs(titles: Array<String>): ArrayList<CustomTabEntity> {
        return ArrayList<CustomTabEntity>().apply { titles.forEach { this.add(object : CustomTabEntity {
                override fun getTabTitle(): String { return it }
                override fun getTabSelectedIcon(): Int { return 0 }
                override fun getTabUnselectedIcon(): Int { return 0 }
            })}
        }
    }

    /**
     * The isShow checks keep a repeated loading state from showing the popup twice, or a later
     * state from dismissing one that is not showing.
     */
    private fun onNewState(state: LoginViewState) = runOnUiThread {
        if (state.isLoading) {
            if (!loadingPop.isShow) loadingPop.show()
        } else {
            if (loadingPop.isShow) loadingPop.dismiss()
            val loginInfo = state.loginInfo
            if (loginInfo != null) {
                // A nonzero id publishes the user and then logs into IM. An id of 0 also publishes
                // the user, but opens the bind route instead.
                if (loginInfo.id != 0L) {
                    mSharedViewModel.userData.postValue(state.loginInfo)
                    // The IM success callback dismisses the popup and finishes the activity; the
                    // failure callback shows the error and leaves the activity open.
                    mViewModel.loginIM(
                            loginInfo.id.toString(),
                            loginInfo.token,
                            {
                                loadingPop.dismiss()
                                finish()
                            }, { showError(it) })
                } else {
                    mSharedViewModel.userData.postValue(state.loginInfo)
                    ARouter.getInstance().build("/user/bind").navigation()
                }
            } else {
                // With no loginInfo, only a throwable is reported; if both are null, nothing
                // visible happens.
                state.throwable?.let { showError(it) }
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only RESULT_OK results that carry a "tip" string extra produce a toast.
        if (resultCode == android.app.Activity.RESULT_OK) {
            val tip = data?.getStringExtra("tip")
            tip?.let { toastSuccess(this, it) }
        }
    }

    override fun onSwitch(login: Boolean) {
        switchToLogin(login)
    }


}
