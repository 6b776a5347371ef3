/*
 * Starts the app once as the launcher would, printing the splash screen's texts and then the main
 * screen's texts, so a run's output shows what a user sees. Accepting the terms on the splash must
 * open MainActivity, write isFirst as false in MMKV, and show all four tab labels.
 */
package com.melvimex.sesame

import android.view.View
import com.melvimex.community.CommunityDriver.next
import com.melvimex.community.CommunityDriver.texts
import com.melvimex.sesame.views.activity.MainActivity
import com.tencent.mmkv.MMKV
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The README's start command: starts the app from its manifest's launcher and prints what the screen shows. */
@RunWith(RobolectricTestRunner::class)
class StartAppTest {
    /** App start, terms accepted once, then the main screen with its tabs. */
    @Test fun start() {
        AppDriver.boot()
        // The Application that Robolectric created is the app's own SSApplication, so the
        // manifest's application class was used.
        assertTrue(RuntimeEnvironment.getApplication() is SSApplication)
        val splash = AppDriver.splash()
        println("The launcher screen shows: " + splash.texts())
        assertTrue(splash.texts().contains("同意"))
        splash.window.decorView.findViewById<View>(R.id.tv_accept).performClick()
        val main = next<MainActivity>()
        println("Then ${main.javaClass.simpleName} shows: " + main.texts())
        assertFalse(MMKV.defaultMMKV().getBoolean("isFirst", true))
        assertTrue(main.texts().containsAll(listOf("商城", "公社", "开锁", "我的")))
    }
}
