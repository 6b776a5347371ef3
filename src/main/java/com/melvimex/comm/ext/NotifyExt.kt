/*
 * Builds the system's app-notification-settings intent for this app's package and starts it from
 * the given activity.
 */
package com.melvimex.comm.ext

import android.app.Activity
import android.content.Intent
import android.provider.Settings

/**
 * Opens the system screen where the user allows this app's notifications.
 */
fun startOpenNotify(activity: Activity) {
    val intent = Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
        .putExtra(Settings.EXTRA_APP_PACKAGE, activity.packageName)
    activity.startActivity(intent)
}
