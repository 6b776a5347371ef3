/*
 * Wraps the platform BiometricPrompt to confirm a payment: a capability check gates the prompt,
 * and the framework's results become the calls of one callback. All prompt callbacks, including
 * the negative button, run on the activity's main executor. Each authenticate call builds a fresh
 * prompt and cancellation signal, so one manager can show the prompt again.
 */
package com.melvimex.comm.widget.biometriclib

import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.hardware.biometrics.BiometricManager
import android.hardware.biometrics.BiometricPrompt
import android.os.Build
import android.os.CancellationSignal

/**
 * Confirms a payment with the system biometric prompt (fingerprint, face): [isBiometricPromptEnable]
 * tells whether the device can, [authenticate] shows the prompt, whose negative button switches
 * to the pay password.
 */
class BiometricPromptManager private constructor(private val activity: Activity) {

    /**
     * onFailed reports one unrecognised attempt while the prompt stays open for another try;
     * onCancel covers both system and user cancellation.
     */
    interface OnBiometricIdentifyCallback {
        fun onUsePassword()
        fun onSucceeded()
        fun onFailed()
        fun onError(code: Int, reason: String)
        fun onCancel()
    }

    /** True on Android 10+ with biometric hardware and an enrolled biometric, with permission. */
    val isBiometricPromptEnable: Boolean
        get() {
            // BiometricManager exists only from Android 10 (API 29), so older devices report false
            // before it is looked up.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) return false
            if (activity.checkSelfPermission(android.Manifest.permission.USE_BIOMETRIC) != PackageManager.PERMISSION_GRANTED) return false
            val manager = activity.getSystemService(Context.BIOMETRIC_SERVICE) as BiometricManager? ?: return false
            // The argument-less canAuthenticate() is deprecated on newer releases but still tells
            // whether an enrolled biometric can be used.
            @Suppress("DEPRECATION")
            return manager.canAuthenticate() == BiometricManager.BIOMETRIC_SUCCESS
        }

    private var cancellationSignal: CancellationSignal? = null

    /**
     * When the device can't authenticate, the callback gets onError with the hardware-unavailable
     * code at once and no prompt is shown.
     */
    fun authenticate(callback: OnBiometricIdentifyCallback) {
        if (!isBiometricPromptEnable) {
            callback.onError(BiometricPrompt.BIOMETRIC_ERROR_HW_UNAVAILABLE, "设备不支持指纹验证")
            return
        }
        val executor = activity.mainExecutor
        val prompt = BiometricPrompt.Builder(activity)
            .setTitle("验证指纹")
            .setDescription("请验证指纹以完成支付")
            .setNegativeButton("使用密码", executor) { _, _ -> callback.onUsePassword() }
            .build()
        val signal = CancellationSignal()
        cancellationSignal = signal
        prompt.authenticate(signal, executor, object : BiometricPrompt.AuthenticationCallback() {
            override fun onAuthenticationSucceeded(result: BiometricPrompt.AuthenticationResult) {
                callback.onSucceeded()
            }

            override fun onAuthenticationFailed() {
                callback.onFailed()
            }

            override fun onAuthenticationError(errorCode: Int, errString: CharSequence) {
                // Both cancellation codes become onCancel without a code or message; any other
                // error is passed on with its code and text.
                if (errorCode == BiometricPrompt.BIOMETRIC_ERROR_CANCELED || errorCode == BiometricPrompt.BIOMETRIC_ERROR_USER_CANCELED) {
                    callback.onCancel()
                } else {
                    callback.onError(errorCode, errString.toString())
                }
            }
        })
    }

    companion object {
        fun from(activity: Activity): BiometricPromptManager = BiometricPromptManager(activity)
    }
}
