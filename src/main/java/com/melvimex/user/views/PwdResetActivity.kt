/*
 * Implements the screen for resetting or changing a login or payment password. A routed `type`
 * extra picks the title and whether the username field is locked to the stored phone. Throttled
 * clicks send code and update requests to `LoginViewModel`, and its two state streams drive a
 * shared loading popup and the outcome. A sent code starts a countdown on the send button. A
 * successful update returns `RESULT_OK` with a `tip` extra and navigates up.
 */
package com.melvimex.user.views

import android.app.Activity
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.melvimex.base.ext.reactivex.clicksThrottleFirst
import com.melvimex.base.http.entity.BaseResult
import com.melvimex.base.utils.RxSchedulers
import com.melvimex.base.utils.toastSuccess
import com.melvimex.base.view.activity.BaseActivity
import com.melvimex.base.view.widget.LoadingDialog
import com.melvimex.base.viewstate.CommViewState
import com.melvimex.comm.arouter.UserRouter
import com.melvimex.comm.manager.UserManager
import com.melvimex.user.R
import com.melvimex.user.di.login2KodeinModule
import com.melvimex.user.viewmodel.LoginViewModel
import com.melvimex.user.viewstate.LoginCodeViewState
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.BasePopupView
import com.uber.autodispose.AutoDispose
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit
import kotlinx.android.synthetic.main.activity_reset_pwd.*
import org.kodein.di.Kodein
import org.kodein.di.generic.instance

@Route(path = UserRouter.ACTIVITY_RESET_PWD)
class PwdResetActivity : BaseActivity() {

    /**
     * Resolved lazily, so the parent bindings plus `login2KodeinModule` must provide the
     * `LoginViewModel` injected below.
     */
    override val kodein: Kodein = Kodein.lazy {
        extend(parentKodein)
        import(login2KodeinModule)
    }

    private val mViewModel by instance<LoginViewModel>()

    /**
     * Filled by `ARouter.inject` in `binds()`. Values 1, 2 and 3 each get their own title and any
     * other value falls to the generic one. The value is also passed unchanged to `updatePwd`.
     */
    @Autowired(name = "type")
    @JvmField
    var from = 0

    override val layoutId: Int = R.layout.activity_reset_pwd

    /**
     * A single popup is built on first use and shared by both state handlers. Touches outside
     * don't dismiss it, so it stays up until a handler dismisses it.
     */
    private val loadingPop: BasePopupView by lazy {
        XPopup.Builder(this)
            .hasShadowBg(false)
            .dismissOnTouchOutside(false)
            .asCustom(LoadingDialog(this@PwdResetActivity))
    }


    override fun binds() {
        // This must run before the `when` below. Otherwise `from` still holds 0 and the `else`
        // title is shown.
        ARouter.getInstance().inject(this)
        val title = when (from) {
            1 -> {
                "忘记密码"
            }
            2 -> {
                // Modes 2 and 3 fill in the stored phone and disable editing, so the request
                // always uses that number.
                tvUsername.setText(UserManager.INSTANCE.phone)
                tvUsername.isEnabled = false
                "修改登录密码"
            }
            3 -> {
                tvUsername.setText(UserManager.INSTANCE.phone)
                tvUsername.isEnabled = false
                "修改支付密码"
            }
            else -> "修改密码"
        }
        setAppTitle(title)
        // Both streams are observed on the UI thread because the handlers touch views. AutoDispose
        // ends the subscriptions with the scope provider.
        mViewModel.observeViewCodeState().observeOn(RxSchedulers.ui).`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe {
                onCodeState(it)
            }
        mViewModel.observeUpdateViewState().observeOn(RxSchedulers.ui).`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe {
                onUpdateNextState(it)
            }
        tv_send_verification_code.clicksThrottleFirst().`as`(AutoDispose.autoDisposable(scopeProvider)).subscribe {
            // Passes a fixed 1 as the second argument, whatever `from` is.
            mViewModel.sendVerificationCode(tvUsername.text.trim().toString(), 1)
        }
        btn_confirm.clicksThrottleFirst().`as`(AutoDispose.autoDisposable(scopeProvider)).subscribe {
            // Username and code are trimmed, but the password is sent exactly as typed, so its
            // spaces are kept.
            mViewModel.updatePwd(
                from,
                tvUsername.text.trim().toString(),
                tv_code.text.toString().trim(),
                tvPassword.text.toString()
            )
        }
    }

    private fun onCodeState(state: LoginCodeViewState) {
        // A state that is neither loading nor carrying a throwable or message changes nothing, and
        // the popup keeps its current state.
        when {
            state.isLoading -> {
                loadingPop.show()
            }
            state.throwable != null || state.message != null -> {
                loadingPop.dismiss()
                // A message without a throwable counts as success, and only then does the
                // countdown start.
                if (state.throwable == null) {
                    toastSuccess(this, state.message ?: "验证发已发送")
                    beginTextTimer()
                } else {
                    showError(state.throwable)
                }
            }
        }
    }

    private fun onUpdateNextState(state: CommViewState<BaseResult>) {
        when {
            state.loading -> {
                loadingPop.show()
            }
            // As with the code state, data without an error is success. An error is passed to
            // `showError` instead.
            state.error != null || state.data != null -> {
                loadingPop.dismiss()
                if (state.error == null) {
                    // Reuses the launching intent as the result data, so the caller can read the
                    // `tip` extra.
                    intent.putExtra("tip", "修改成功")
                    setResult(Activity.RESULT_OK, intent)
                    onNavigateUpClicked()
                } else {
                    showError(state.error)
                }
            }
        }
    }

    // Counts down from 60 seconds; the send button stays disabled until it finishes
    private fun beginTextTimer() {
        tv_code.requestFocus()
        // With `take(61)` the interval emits 0 to 60 at once and then each second. `map` turns
        // these into 60 down to 0, and `onComplete` then restores the label.
        Observable.interval(0L, 1, TimeUnit.SECONDS)
            .take(61)
            .subscribeOn(RxSchedulers.io)
            .observeOn(RxSchedulers.ui)
            .map {
                60 - it
            }
            .`as`(AutoDispose.autoDisposable(scopeProvider)).subscribe(object : Observer<Long> {
                override fun onComplete() {
                    tv_send_verification_code.text = "发送验证码"
                    tv_send_verification_code.isEnabled = true
                }

                override fun onSubscribe(d: Disposable) {
                    // The button is disabled at subscription, before the first tick, so a second
                    // tap can't start another timer.
                    tv_send_verification_code.isEnabled = false
                }

                override fun onNext(t: Long) {
                    tv_send_verification_code.text = "${t}秒后发送"
                }

                // Restores the same state as `onComplete`, so a failed timer never leaves the
                // button disabled.
                override fun onError(e: Throwable) {
                    tv_send_verification_code.text = "发送验证码"
                    tv_send_verification_code.isEnabled = true
                }
            })
    }
}
