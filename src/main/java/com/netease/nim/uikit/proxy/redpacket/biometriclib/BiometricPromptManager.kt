package com.netease.nim.uikit.proxy.redpacket.biometriclib

import android.app.Activity
import android.hardware.biometrics.BiometricManager
import android.hardware.biometrics.BiometricPrompt
import android.os.Build
import android.os.CancellationSignal

/**
 * Pays with the fingerprint instead of the payment password, through the system's biometric prompt
 * (Android 10+ with an enrolled biometric; elsewhere the password is used).
 */
class BiometricPromptManager private constructor(private val activity: Activity) {

    interface OnBiometricIdentifyCallback {
        fun onUsePassword()
        fun onSucceeded()
        fun onFailed()
        fun onError(code: Int, reason: String)
        fun onCancel()
    }

    val isBiometricPromptEnable: Boolean
        get() = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q &&
                activity.getSystemService(BiometricManager::class.java)?.canAuthenticate() == BiometricManager.BIOMETRIC_SUCCESS

    /** Shows the prompt; "使用密码" or no usable biometric answers onUsePassword. */
    fun authenticate(callback: OnBiometricIdentifyCallback) {
        if (!isBiometricPromptEnable) {
            callback.onUsePassword()
            return
        }
        BiometricPrompt.Builder(activity)
            .setTitle("指纹支付")
            .setDescription("请验证指纹")
            .setNegativeButton("使用密码", activity.mainExecutor) { _, _ -> callback.onUsePassword() }
            .build()
            .authenticate(CancellationSignal(), activity.mainExecutor, object : BiometricPrompt.AuthenticationCallback() {
                override fun onAuthenticationSucceeded(result: BiometricPrompt.AuthenticationResult) = callback.onSucceeded()

                override fun onAuthenticationFailed() = callback.onFailed()

                override fun onAuthenticationError(errorCode: Int, errString: CharSequence) {
                    if (errorCode == BiometricPrompt.BIOMETRIC_ERROR_USER_CANCELED || errorCode == BiometricPrompt.BIOMETRIC_ERROR_CANCELED) {
                        callback.onCancel()
                    } else {
                        callback.onError(errorCode, errString.toString())
                    }
                }
            })
    }

    companion object {
        @JvmStatic
        fun from(activity: Activity) = BiometricPromptManager(activity)
    }
}
