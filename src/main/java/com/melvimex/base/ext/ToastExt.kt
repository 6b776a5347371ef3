/*
 * Short toasts. The one-argument form uses BaseApplication.INSTANCE and throws if it is read
 * before the application's onCreate.
 */
package com.melvimex.base.ext

import android.content.Context
import android.widget.Toast
import com.melvimex.base.BaseApplication

/**
 * A short system toast, through the application context.
 */
fun toast(msg: String) {
    Toast.makeText(BaseApplication.INSTANCE!!, msg, Toast.LENGTH_SHORT).show()
}

fun toast(context: Context, msg: String) {
    Toast.makeText(context, msg, Toast.LENGTH_SHORT).show()
}
