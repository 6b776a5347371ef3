/*
 * Lets non-activity contexts, such as the application or a service, still report messages by
 * falling back to a short system toast. Activities go to the two-argument overloads instead.
 */
package com.melvimex.base.utils

import android.app.Activity
import android.content.Context
import android.widget.Toast

/**
 * A warning from any Context: over the screen when it is an activity, else as a system toast.
 */
fun Context.toastWaring(msg: String) {
    if (this is Activity) toastWaring(this, msg) else Toast.makeText(this, msg, Toast.LENGTH_SHORT).show()
}

/**
 * A success message from any Context: over the screen when it is an activity, else as a system
 * toast.
 */
fun Context.toastSuccess(msg: String) {
    if (this is Activity) toastSuccess(this, msg) else Toast.makeText(this, msg, Toast.LENGTH_SHORT).show()
}
