/*
 * Shows the call screen for a SIP call and wires three buttons to the SIP service: hang up,
 * intercom (after a camera permission check) and unlock. It also shows the device name and reacts
 * to call-state changes. Every subscription is bound through AutoDispose to scopeProvider, so its
 * work stops when that scope ends. A successful unlock hangs up two seconds later. A released call
 * closes the host activity two seconds later.
 */
package com.melvimex.lock.call.views

import android.Manifest
import android.view.View
import android.widget.TextView
import android.widget.Toast
import com.melvimex.base.BaseApplication
import com.melvimex.base.ext.reactivex.clicksThrottleFirst
import com.melvimex.base.utils.RxSchedulers
import com.melvimex.base.utils.toastSuccess
import com.melvimex.base.utils.toastWaring
import com.melvimex.base.view.fragment.BaseFragment
import com.melvimex.lock.R
import com.melvimex.lock.call.service.ISipService
import com.melvimex.lock.di.lockKodeinModule
import com.uber.autodispose.AutoDispose
import io.reactivex.Observable
import org.kodein.di.Kodein
import org.kodein.di.generic.instance
import org.linphone.core.LinphoneCall
import permissions.dispatcher.NeedsPermission
import permissions.dispatcher.OnNeverAskAgain
import permissions.dispatcher.OnPermissionDenied
import java.util.concurrent.TimeUnit

class CallHomeFragment : BaseFragment() {
    override val layoutId = R.layout.fragment_call_home
    /**
     * The container is built lazily on first use. It extends the parent container and adds
     * lockKodeinModule, and mSipService is resolved from these bindings.
     */
    override val kodein: Kodein = Kodein.lazy {
        extend(parentKodein)
        import(lockKodeinModule)
    }
    private val mSipService: ISipService by instance()

    /**
     * initEvents dereferences view with !!, so binds must run once the fragment's view exists, or
     * it throws a NullPointerException.
     */
    override fun binds() {
        initEvents()
    }

    private fun initEvents() {
        // Hang-up calls exit() with its default of zero seconds, so the activity finishes right
        // after the service is told to hang up.
        view!!.findViewById<TextView>(R.id.tv_hang_up)
            .clicksThrottleFirst()
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe {
                mSipService.hangup()
                exit()
            }
        view!!.findViewById<TextView>(R.id.tv_intercom)
            .clicksThrottleFirst()
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe {
                // This goes through the generated permission check, so intercom() only runs once
                // camera permission is held.
                requestCameraWithPermissionCheck()
            }
        view!!.findViewById<TextView>(R.id.tv_unlock)
            .clicksThrottleFirst()
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe {
                // The inner unlock stream is bound to the same scope as the click, and each Result
                // it emits is handled by unlock().
                mSipService.unlock(mSharedViewModel.userData.value)
                    .`as`(AutoDispose.autoDisposable(scopeProvider))
                    .subscribe(::unlock)
            }
        view!!.findViewById<TextView>(R.id.tv_display_name).text = mSipService.obtainDeviceName()
        // State changes are observed on the io scheduler but delivered on the ui scheduler,
        // because the handlers change view visibility.
        mSipService.observeCallState()
            .subscribeOn(RxSchedulers.io)
            .observeOn(RxSchedulers.ui)
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe {
                when (it) {
                    LinphoneCall.State.CallReleased -> {
                        Toast.makeText(BaseApplication.INSTANCE!!, "对讲结束！", Toast.LENGTH_SHORT).show()
                        // The activity finishes two seconds after the toast, which gives the toast
                        // time to be seen.
                        exit(2)
                    }
                    LinphoneCall.State.Connected -> {
                        // Once the call is connected, the intercom button is replaced by the
                        // unlock button, so unlocking is only offered on a live call.
                        view!!.findViewById<TextView>(R.id.tv_intercom).visibility = View.GONE
                        view!!.findViewById<TextView>(R.id.tv_unlock).visibility = View.VISIBLE
                    }
                    else -> {

                    }

                }
            }
    }

    /**
     * Waits two seconds and then hangs up. If the scope ends first, the hang-up never happens.
     */
    private fun hangupDelay() {
        Observable.just(0)
            .delay(2, TimeUnit.SECONDS)
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe {
                mSipService.hangup()
            }
    }

    /**
     * Waits the given number of seconds and then finishes the host activity. If the fragment has
     * no activity by then, nothing happens.
     */
    private fun exit(second: Long = 0) {
        Observable.just(0)
            .delay(second, TimeUnit.SECONDS)
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe {
                activity?.finish()
            }
    }

    internal fun unlock(result: Result<String>) {
        // also returns the non-null throwable, so the run block after ?: only runs when the result
        // succeeded.
        result.exceptionOrNull()?.also { showError(it) } ?: run {
            val message = result.getOrThrow()
            activity?.apply {
                toastSuccess(message)
            }
            hangupDelay()
        }
    }

    @NeedsPermission(Manifest.permission.CAMERA)
    fun requestCamera() {
        mSipService.intercom()
    }

    @OnPermissionDenied(Manifest.permission.CAMERA)
    fun permissionsDenied() {
        (activity ?: throw NullPointerException()).also {
            it.toastWaring("你拒绝了相机权限，无法对讲")
        }
    }

    /**
     * Forwards the result to the two-argument extension in the dispatcher file, which decides
     * between requestCamera, permissionsDenied and onCameraNeverAskAgain.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        onRequestPermissionsResult(requestCode, grantResults)
    }

    @OnNeverAskAgain(Manifest.permission.CAMERA)
    fun onCameraNeverAskAgain() {
        (activity ?: throw NullPointerException()).also {
            it.toastWaring("无法对讲,如需要请在系统设置中开启相机权限")
        }
    }

}
