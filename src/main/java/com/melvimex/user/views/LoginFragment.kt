/*
 * Shows a login or registration screen whose layout depends on an integer mode, and forwards user
 * actions to a Kodein-injected LoginViewModel. binds shows or hides the password field and code
 * row for the mode, sends throttled clicks to view-model calls, routes and the listener, and
 * subscribes to two view-state streams. Those streams drive one shared loading popup, error
 * display, closing the activity and a 60-second resend countdown. Every subscription is bound to
 * scopeProvider through AutoDispose. onAttach needs the arguments Bundle that instance() puts in
 * place.
 */
package com.melvimex.user.views

import android.content.Context
import android.os.Bundle
import android.widget.AutoCompleteTextView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.isVisible
import com.alibaba.android.arouter.launcher.ARouter
import com.melvimex.base.ext.reactivex.clicksThrottleFirst
import com.melvimex.base.utils.RxSchedulers
import com.melvimex.base.utils.toastSuccess
import com.melvimex.base.view.fragment.BaseFragment
import com.melvimex.base.view.widget.LoadingDialog
import com.melvimex.comm.arouter.PayService
import com.melvimex.user.R
import com.melvimex.user.di.loginKodeinModule
import com.melvimex.user.viewmodel.LoginViewModel
import com.melvimex.user.viewstate.LoginCodeViewState
import com.melvimex.user.viewstate.LoginViewState
import com.google.android.material.textfield.TextInputLayout
import com.gyf.immersionbar.ImmersionBar
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.BasePopupView
import com.uber.autodispose.AutoDispose.autoDisposable
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit
import org.kodein.di.Kodein
import org.kodein.di.generic.instance

/**
 * 登录页面
 */
class LoginFragment(private val listener: OnLoginSwitchListener? = null) : BaseFragment() {

    override val layoutId: Int
        get() = R.layout.fragment_login

    /**
     * Mode read in onAttach. 0 shows the password field only, 1 shows the code row and hides the
     * password, and any other value shows both and relabels the buttons. The same value is passed
     * to the view model.
     */
    var tpe: Int = 0

    // Injected through LoginFragment$$ARouter$$Autowired
    @JvmField
    var wechatService: PayService? = null

    init {
        // Runs during construction, so the generated syringe fills wechatService before any
        // lifecycle callback.
        ARouter.getInstance().inject(this)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // requireArguments throws if no Bundle was set, and instance() always sets one. A missing
        // "tpe" key reads as 0.
        val options = requireArguments()
        tpe = options.getInt("tpe")
    }

    /**
     * Resolved from the kodein container below on first access.
     */
    private val mViewModel  by instance<LoginViewModel>()

    /**
     * Built lazily on first resolution. It extends the parent container and adds the login
     * module's bindings.
     */
    override val kodein = Kodein.lazy {
        extend(parentKodein)
        import(loginKodeinModule)
    }

    /**
     * Lazy because requireContext only works once the fragment is attached. Both state handlers
     * share this one popup.
     */
    private val loadingPop: BasePopupView by lazy {
        XPopup.Builder(requireContext()).hasShadowBg(false).dismissOnTouchOutside(false)
            .asCustom(LoadingDialog(requireActivity()))
    }

    override fun binds() {
        when (tpe) {
            0 -> {
                requireView().findViewById<TextInputLayout>(R.id.til_password).isVisible = true
                with(requireView().findViewById<TextView>(R.id.mBtnSignIn)) {
                    text = getString(R.string.login_sign_in)
                }
                with(requireView().findViewById<TextView>(R.id.tv_register_account)) {
                    text = getString(R.string.register_account)
                }
            }
            1 -> {
                requireView().findViewById<LinearLayout>(R.id.rl_send_code).isVisible = true
                requireView().findViewById<TextInputLayout>(R.id.til_password).isVisible = false
                with((requireView().findViewById<TextView>(R.id.mBtnSignIn))) {
                    text = getString(R.string.login_sign_in)
                }
                with(requireView().findViewById<TextView>(R.id.tv_register_account)) {
                    text = getString(R.string.register_account)
                }
            }
            else -> {
                requireView().findViewById<LinearLayout>(R.id.rl_send_code).isVisible = true
                requireView().findViewById<TextInputLayout>(R.id.til_password).isVisible = true
                with(requireView().findViewById<TextView>(R.id.mBtnSignIn)) {
                    text = getString(R.string.register)
                }
                with(requireView().findViewById<TextView>(R.id.tv_register_account)) {
                    text = getString(R.string.back_to_login)
                }
            }
        }
        // All three fields are read at click time. The code field is read even when its row may be
        // hidden, as in mode 0.
        requireView().findViewById<TextView>(R.id.mBtnSignIn).clicksThrottleFirst().`as`(autoDisposable(scopeProvider))
                .subscribe {
                    mViewModel.disPatchLoginAndRegister(
                        tpe,
                        requireView().findViewById<AutoCompleteTextView>(R.id.tvUsername).text.toString(),
                        requireView().findViewById<AutoCompleteTextView>(R.id.tvPassword).text.toString(),
                        requireView().findViewById<AutoCompleteTextView>(R.id.tv_code).text.toString()
                    )

                }

        requireView().findViewById<TextView>(R.id.tv_register_account).clicksThrottleFirst().`as`(autoDisposable(scopeProvider))
                .subscribe {
                    // Passes true only for mode 2, so mode 3 also shows the register layout but
                    // passes false.
                    listener?.onSwitch(tpe == 2)
                }

        requireView().findViewById<TextView>(R.id.tv_send_verification_code).clicksThrottleFirst()
                .`as`(autoDisposable(scopeProvider)).subscribe {
                    mViewModel.sendVerificationCode(requireView().findViewById<AutoCompleteTextView>(R.id.tvUsername).text.toString(), tpe)
                }

        requireView().findViewById<TextView>(R.id.tv_forget_pwd).clicksThrottleFirst().`as`(autoDisposable(scopeProvider))
                .subscribe {
                    // Passing the activity and request code 1 starts the reset screen for a result
                    // delivered to that activity.
                    ARouter.getInstance().build("/user/pwd/reset").withInt("type", 1).navigation(requireActivity(), 1)
                }

        requireView().findViewById<ImageView>(R.id.iv_login_wechat).clicksThrottleFirst().`as`(autoDisposable(scopeProvider))
                .subscribe {
                    // Does nothing when no PayService was found at injection time.
                    wechatService?.requestLogin(requireContext())
                }

        // Both state streams move to the UI thread before they touch views or the popup.
        mViewModel.observeViewState()
            .observeOn(RxSchedulers.ui)
            .`as`(autoDisposable(scopeProvider))
            .subscribe { newState: LoginViewState -> onNewState(newState) }

        mViewModel.observeViewCodeState()
            .observeOn(RxSchedulers.ui)
            .`as`(autoDisposable(scopeProvider))
            .subscribe { newState: LoginCodeViewState -> onCodeState(newState) }

        requireView().findViewById<TextView>(R.id.tv_service).clicksThrottleFirst().`as`(autoDisposable(scopeProvider))
                .subscribe {
                    ARouter.getInstance().build("/user/webview")
                            .withString("title", "服务协议")
                            .withString("uri", "file:///android_asset/service.html")
                            .withInt("type", 1)
                            .navigation()
                }

        requireView().findViewById<TextView>(R.id.tv_protect).clicksThrottleFirst().`as`(autoDisposable(scopeProvider))
                .subscribe {
                    ARouter.getInstance().build("/user/webview")
                            .withString("title", "隐私政策")
                            .withString("uri", "file:///android_asset/protect.html")
                            .withInt("type", 1)
                            .navigation()
                }
    }

    private fun onCodeState(state: LoginCodeViewState) {
        if (state.isLoading) {
            loadingPop.show()
        } else if (state.throwable != null || state.message != null) {
            loadingPop.dismiss()
            if (state.throwable == null) {
                toastSuccess(state.message ?: "验证发已发送")
                // The countdown starts only after a send that reported no error.
                beginTextTimer()
            } else showError(state.throwable)
        }

    }

    private fun onNewState(state: LoginViewState) {
        if (state.isLoading) {
            // Keeps repeated loading states from showing the popup twice.
            if (!loadingPop.isShow) {
                loadingPop.show()
            }
        } else {
            when {
                // loginInfo is checked first, so a state carrying both a result and an error is
                // treated as success.
                state.loginInfo != null -> {
                    mSharedViewModel.userData.postValue(state.loginInfo)
                    // The activity finishes only from the IM login's success callback. On failure,
                    // only the error is shown.
                    mViewModel.loginIM( state.loginInfo.id.toString(),state.loginInfo.token,
                        {
                            loadingPop.dismiss()
                            activity?.finish()
                        }, {
                            showError(it)
                        })
                }
                state.throwable != null -> {
                    showError(state.throwable)
                }
            }
            // Runs for every non-loading state, including the success branch, without waiting for
            // loginIM's callbacks.
            if (loadingPop.isShow) {
                loadingPop.dismiss()
            }
        }
    }

    override fun initImmersionBar() {
        ImmersionBar.with(this).statusBarDarkFont(true).fitsSystemWindows(false).init()
    }

    interface OnLoginSwitchListener {
        fun onSwitch(login: Boolean)
    }

    /**
     * 开启计时
     */
    private fun beginTextTimer() {
        requireView().findViewById<AutoCompleteTextView>(R.id.tv_code).requestFocus()
        // interval emits 0 to 60 through take(61), and map turns these into 60 down to 0. The
        // label therefore counts down over 60 seconds; for example, tick 5 shows 55.
        Observable.interval(0, 1, TimeUnit.SECONDS).take(61).subscribeOn(RxSchedulers.io).observeOn(RxSchedulers.ui).map { 60 - it }
                .`as`(autoDisposable(scopeProvider))
                .subscribe(object : Observer<Long> {
                    override fun onNext(t: Long) {
                        requireView().findViewById<TextView>(R.id.tv_send_verification_code).text = "${t}秒后发送"
                    }

                    override fun onComplete() {
                        requireView().findViewById<TextView>(R.id.tv_send_verification_code).text = "发送验证码"
                        requireView().findViewById<TextView>(R.id.tv_send_verification_code).isEnabled = true
                    }

                    // Disables the send button as soon as the countdown is subscribed, so sends
                    // stay blocked until it completes or fails.
                    override fun onSubscribe(d: Disposable) {
                        requireView().findViewById<TextView>(R.id.tv_send_verification_code).isEnabled = false
                    }

                    override fun onError(e: Throwable) {
                        requireView().findViewById<TextView>(R.id.tv_send_verification_code).text = "发送验证码"
                        requireView().findViewById<TextView>(R.id.tv_send_verification_code).isEnabled = true
                    }
                })
    }

    companion object {
        /**
         * The mode defaults to 0. The listener goes to the constructor and the mode into the
         * arguments Bundle.
         */
        fun instance(code: Int = 0, listener: OnLoginSwitchListener? = null): LoginFragment {
            val fragment = LoginFragment(listener)
            val bundle = Bundle()
            bundle.putInt("tpe", code)
            fragment.arguments = bundle
            return fragment
        }
    }
}
