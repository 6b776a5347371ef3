/*
 * Boots and navigates the main app for Robolectric tests of several modules. boot() resets the IM
 * cloud and the stub server. It then clears ARouter's static init flags and route warehouse, so
 * that ARouter.init binds this test's application; it must run before any screen navigates. main()
 * marks the first launch as done, runs the splash screen and builds the screen it starts, and
 * tab() switches the main screen's pager. windows() and tapLink() reach views that do not sit
 * under one activity's view tree.
 */
package com.melvimex.sesame

import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import com.alibaba.android.arouter.launcher.ARouter
import com.melvimex.community.CommunityDriver
import com.melvimex.sesame.views.activity.MainActivity
import com.melvimex.sesame.views.activity.SplashActivity
import com.netease.nimlib.cloud.NimCloud
import com.melvimex.stubserver.StubServer
import com.tencent.mmkv.MMKV
import org.robolectric.Robolectric

/** Starts the app as a phone does: SSApplication from the manifest, then its launcher screen. */
object AppDriver {
    /**
     * The stand-in server and IM cloud from their seed data, and ARouter bound to this test's
     * SSApplication (ARouter keeps the first Application of the JVM otherwise).
     */
    fun boot() {
        NimCloud.reset()
        StubServer.start()
        // A reset after start returns the server's data to its seed state for this test.
        StubServer.reset()
        // Both the facade and its internal _ARouter keep a hasInit flag; both are cleared so that
        // the next init runs again.
        for (cls in listOf(ARouter::class.java, Class.forName("com.alibaba.android.arouter.launcher._ARouter"))) {
            cls.getDeclaredField("hasInit").apply { isAccessible = true }.set(null, false)
        }
        // Warehouse caches the routes and interceptors loaded by the previous init; clearing it
        // makes init load them for this application.
        Class.forName("com.alibaba.android.arouter.core.Warehouse").getDeclaredMethod("clear")
            .apply { isAccessible = true }.invoke(null)
        ARouter.init(CommunityDriver.app)
    }

    /**
     * Idles after setup so the work the splash posted runs, including its start of the next
     * screen.
     */
    fun splash(): SplashActivity = Robolectric.buildActivity(SplashActivity::class.java).setup().get().also { CommunityDriver.idle() }

    /** Launcher screen, terms accepted, main screen created. */
    fun main(): MainActivity {
        // With isFirst false, the splash goes on without the first-run step.
        MMKV.defaultMMKV().putBoolean("isFirst", false)
        splash()
        return CommunityDriver.next()
    }

    /** The main screen's tab [nav] tapped, as the user taps it: the page it shows. */
    fun MainActivity.tab(nav: Int): View {
        // Clicks the nav item, then idles, so the pager switch and the fragment creation run
        // before the page is read.
        findViewById<View>(nav).performClick()
        CommunityDriver.idle()
        val pager = findViewById<ViewPager>(R.id.viewPager)
        // The adapter's item at the pager's current index gives the fragment whose view is
        // returned.
        return (pager.adapter as FragmentPagerAdapter).getItem(pager.currentItem).requireView()
    }

    /** The root views of all windows shown, popup windows included. */
    fun windows(): List<View> {
        // WindowManagerGlobal is a hidden platform class reached by reflection; its root names
        // cover every window added, popups included.
        val wm = Class.forName("android.view.WindowManagerGlobal").getMethod("getInstance").invoke(null)
        return (wm.javaClass.getMethod("getViewRootNames").invoke(wm) as Array<*>)
            .map { wm.javaClass.getMethod("getRootView", String::class.java).invoke(wm, it) as View }
    }

    /** Taps the link of [title] in a text view's clickable text. */
    fun TextView.tapLink(title: String) {
        val s = text as Spanned
        // Finds the first occurrence of title; the first ClickableSpan over that range gets the
        // click, with this view passed as the widget.
        val at = s.indexOf(title)
        s.getSpans(at, at + title.length, ClickableSpan::class.java).first().onClick(this)
        CommunityDriver.idle()
    }
}
