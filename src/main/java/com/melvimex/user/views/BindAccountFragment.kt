/*
 * Lets a user link the WeChat info held in the shared view model to a phone-number account. The
 * phone, verification code and password fields are checked, then sent with the WeChat identifier
 * to LoginViewModel.bindWechat. On success the returned user replaces the shared user data, and
 * loginIM runs before the fragment navigates to the home route and finishes the activity. Code
 * requests go through the same view model, and a successful code state starts a 60-second
 * countdown on the send button. Every subscription is bound to scopeProvider through AutoDispose,
 * so each one ends with that scope.
 */
package com.melvimex.user.views

import android.widget.AutoCompleteTextView
import android.widget.TextView
import androidx.lifecycle.MutableLiveData
import com.alibaba.android.arouter.launcher.ARouter
import com.melvimex.base.ext.reactivex.clicksThrottleFirst
import com.melvimex.base.http.entity.UserInfo
import com.melvimex.base.utils.RxSchedulers
import com.melvimex.base.utils.dismissLoading
import com.melvimex.base.utils.showLoading
import com.melvimex.base.utils.toastSuccess
import com.melvimex.base.utils.toastWaring
import com.melvimex.base.view.fragment.BaseFragment
import com.melvimex.user.R
import com.melvimex.user.di.loginKodeinModule
import com.melvimex.user.viewmodel.LoginViewModel
import com.melvimex.user.viewstate.LoginCodeViewState
import com.melvimex.user.viewstate.LoginViewState
import com.uber.autodispose.AutoDispose
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import org.kodein.di.Kodein
import org.kodein.di.generic.instance
import java.util.concurrent.TimeUnit

class BindAccountFragment : BaseFragment() {
    /**
     * The container extends the parent's and adds loginKodeinModule, which is where mViewModel is
     * resolved from; lazy builds it only on first use.
     */
    override val kodein: Kodein = Kodein.lazy {
        extend(parentKodein)
        import(loginKodeinModule)
    }

    private val mViewModel: LoginViewModel by instance()

    override val layoutId: Int get() = R.layout.fragment_bind_account

    override fun binds() {
        val wechatInfo: MutableLiveData<UserInfo?> = mSharedViewModel.userData
        // Without WeChat info in the shared user data nothing is wired up: no button, state stream
        // or link subscription is created.
        if (wechatInfo.value == null) {
            return
        }
        view!!.findViewById<TextView>(R.id.mBtnSignIn)
                .clicksThrottleFirst()
                .`as`(AutoDispose.autoDisposable<Unit>(scopeProvider))
                .subscribe {
                    // Invalid input only shows a warning toast, and no request is sent.
                    if (checkFormCorrect()) {
                        // The fields and the WeChat info are read at click time, not when binds
                        // ran.
                        mViewModel.bindWechat(
                                view!!.findViewById<AutoCompleteTextView>(R.id.tvUsername).text.toString(),
                                view!!.findViewById<AutoCompleteTextView>(R.id.tv_code).text.toString(),
                                view!!.findViewById<AutoCompleteTextView>(R.id.tvPassword).text.toString(),
                                wechatInfo.value!!.wx!!,
                                { showLoading() },
                                {
                                    onBindSuccess(it)
                                },
                                {
                                    // On failure the loading indicator is hidden here; on success
                                    // onBindSuccess hides it once loginIM reports back.
                                    dismissLoading()
                                    showError(it)
                                })
                    }
                }

        //发送验证码
        view!!.findViewById<TextView>(R.id.tv_send_verification_code)
                .clicksThrottleFirst()
                .`as`(AutoDispose.autoDisposable<Unit>(scopeProvider))
                .subscribe {
                    // The result of this request arrives through observeViewCodeState, not through
                    // this call.
                    mViewModel.sendVerificationCode(
                            view!!.findViewById<AutoCompleteTextView>(R.id.tvUsername).text.toString(),
                            2)
                }

        //用户登录
        mViewModel.observeViewState()
                .observeOn(RxSchedulers.ui)
                .`as`(AutoDispose.autoDisposable<LoginViewState>(scopeProvider))
                .subscribe {
                    onNewState(it)
                }

        //验证码发送
        mViewModel.observeViewCodeState()
                .observeOn(RxSchedulers.ui)
                .`as`(AutoDispose.autoDisposable<LoginCodeViewState>(scopeProvider))
                .subscribe {
                    onCodeState(it)
                }

        //查看服务协议
        view!!.findViewById<TextView>(R.id.tv_service)
                .clicksThrottleFirst()
                .`as`(AutoDispose.autoDisposable<Unit>(scopeProvider))
                .subscribe {
                    // Opens the webview route with a page bundled in the app's assets; "type" 1 is
                    // passed through as given.
                    ARouter.getInstance().build("/user/webview")
                            .withString("title", "服务协议")
                            .withString("uri", "file:///android_asset/service.html")
                            .withInt("type", 1)
                            .navigation()
                }
        //查看隐私
        view!!.findViewById<TextView>(R.id.tv_protect)
                .clicksThrottleFirst()
                .`as`(AutoDispose.autoDisposable<Unit>(scopeProvider))
                .subscribe {
                    ARouter.getInstance().build("/user/webview")
                            .withString("title", "隐私政策")
                            .withString("uri", "file:///android_asset/protect.html")
                            .withInt("type", 1)
                            .navigation()
                }
    }

    //表达格式约束
    private fun checkFormCorrect(): Boolean {
        val userName = view!!.findViewById<AutoCompleteTextView>(R.id.tvUsername).text.toString()
        val code = view!!.findViewById<AutoCompleteTextView>(R.id.tv_code).text.toString()
        val password = view!!.findViewById<AutoCompleteTextView>(R.id.tvPassword).text.toString()

        // The checks run in order and stop at the first failure, so each click shows at most one
        // toast.
        if (userName.isBlank()) {
            toastWaring(activity!!, "手机号不能为空！")
            return false
        }
        if (code.isBlank()) {
            toastWaring(activity!!, "验证码不能为空！")
            return false
        }
        // A password that is blank or shorter than six characters after trimming fails, e.g. "
        // abc  " trims to 3 and is rejected; bindWechat still receives the untrimmed text.
        if (password.isBlank() || password.trim().length < 6) {
            toastWaring(activity!!, "密码长度为6位以上！")
            return false
        }
        return true
    }

    //验证码接口回调
    private fun onCodeState(it: LoginCodeViewState) {
        val error = it.throwable
        val message = it.message
        // A state with neither field set is ignored. A message without an error counts as success
        // and starts the countdown, while any error takes precedence over a message.
        if (error != null || message != null) {
            if (error == null) {
                toastSuccess(requireContext(), it.message
                        ?: "验证发已发送")
                beginTextTimer()
            } else {
                showError(error)
            }
        }
    }

    //绑定微信
    private fun onBindSuccess(info: UserInfo) {
        // postValue hands the new user to the main thread, so observers of the shared data see it
        // after this call returns.
        mSharedViewModel.userData.postValue(info)
        // The loading indicator shown when bindWechat starts stays visible until one of these
        // callbacks runs.
        mViewModel.loginIM(info.id.toString(), info.token, {
            dismissLoading()
            ARouter.getInstance().build("/main/home").navigation()
            activity?.finish()
        }) {
            dismissLoading()
            showError(it)
        }
    }

    //用户登录的接口回调
    private fun onNewState(state: LoginViewState) {
        if (state.isLoading) {
            showLoading()
        } else {
            // When loading has ended but there is neither loginInfo nor throwable, only the
            // loading indicator is hidden.
            when {
                state.loginInfo != null -> {
                    val loginInfo = state.loginInfo
                    mSharedViewModel.userData.postValue(loginInfo)
                    mViewModel.loginIM(loginInfo.id.toString(), loginInfo.token, {
                        dismissLoading()
                        ARouter.getInstance().build("/main/home").navigation()
                        activity?.finish()
                    }) {
                        showError(it)
                    }
                }
                state.throwable != null -> showError(state.throwable)
            }
            // Runs as soon as the when block returns, whatever loginIM's callbacks do later.
            dismissLoading()
        }
    }

    //验证码输入框倒计时
    private fun beginTextTimer() {
        view!!.findViewById<AutoCompleteTextView>(R.id.tv_code).requestFocus()
        // Emits t = 0..60 once per second, the first at once; the map turns these into 60 down to
        // 0, so the label counts from 60 seconds to 0 over 61 ticks before onComplete restores it.
        Observable.interval(0, 1, TimeUnit.SECONDS)
                .take(61)
                .subscribeOn(RxSchedulers.io)
                .observeOn(RxSchedulers.ui)
                .map { t -> 60 - t }
                .`as`(AutoDispose.autoDisposable<Long>(scopeProvider))
                .subscribe(object : Observer<Long> {
                    override fun onSubscribe(d: Disposable) {
                        // The button is disabled on subscribe, before the first tick, so no second
                        // code request can be sent during the countdown.
                        view!!.findViewById<TextView>(R.id.tv_send_verification_code).isEnabled = false
                    }

                    override fun onNext(t: Long) {
                        view!!.findViewById<TextView>(R.id.tv_send_verification_code).text = "${t}秒后发送"
                    }

                    // An error restores the same label and enabled state as completion does.
                    override fun onError(e: Throwable) {
                        view!!.findViewById<TextView>(R.id.tv_send_verification_code).text = "发送验证码"
                        view!!.findViewById<TextView>(R.id.tv_send_verification_code).isEnabled = true

                    }

                    override fun onComplete() {
                        view!!.findViewById<TextView>(R.id.tv_send_verification_code).text = "发送验证码"
                        view!!.findViewById<TextView>(R.id.tv_send_verification_code).isEnabled = true
                    }
                })
    }
}
