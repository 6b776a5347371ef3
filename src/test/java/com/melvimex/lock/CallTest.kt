/*
 * Simulates a door station calling the signed-in user and checks the incoming call screen. setUp
 * must keep its order: sign in, open the main screen so the lock tab asks for the intercom
 * service, start that service by hand, wait for it to be ready and for the app to learn so, and
 * only then create the incoming call. Each test then answers that call and checks its state.
 */
package com.melvimex.lock

import android.Manifest
import android.content.pm.PackageManager
import android.view.View
import android.widget.TextView
import com.melvimex.lock.call.views.CallHomeFragment
import com.melvimex.lock.call.views.CallInComingActivity
import com.melvimex.user.AppDriver
import com.melvimex.user.AppDriver.lastToast
import com.melvimex.user.AppDriver.next
import com.melvimex.user.AppDriver.signIn
import com.melvimex.user.AppDriver.tap
import com.melvimex.user.AppDriver.waitUntil
import com.sipphone.sdk.SipCoreManager
import com.sipphone.sdk.SipService
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.linphone.core.LinphoneCall
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** A door station calls; the user answers, opens the door, and the call ends. */
@RunWith(RobolectricTestRunner::class)
class CallTest {

    private lateinit var call: LinphoneCall

    @Before fun setUp() {
        AppDriver.start()
        signIn()
        // Fully qualified because the imported AppDriver is another one; this one opens the main
        // screen.
        com.melvimex.sesame.AppDriver.main()
        // the system starts the intercom service the main screen's lock tab asked for
        waitUntil("the intercom service to be asked for") { shadowOf(AppDriver.app).peekNextStartedService() != null }
        // The request is only recorded, so the service is created and started here.
        Robolectric.setupService(SipService::class.java)
        waitUntil("the intercom to be ready") { SipService.isReady() }
        // Sleeping and idling five times lets the app's wait thread post its readiness to the main
        // looper.
        repeat(5) { Thread.sleep(40); AppDriver.idle() }   // the app hears of it from its wait thread
        // The call carries a directory and a display name; incoming checks the screen shows that
        // name.
        call = SipCoreManager.getLc().incomingCall("1-1-1-M1", "1栋1单元门口机1")
    }

    private fun incoming(): CallInComingActivity {
        val screen = next<CallInComingActivity>()
        assertEquals("来自1栋1单元门口机1的呼叫", screen.findViewById<TextView>(R.id.tv_display_name).text)
        return screen
    }

    @Test fun answerOpenAndHangUp() {
        shadowOf(AppDriver.app).grantPermissions(Manifest.permission.CAMERA)
        val screen = incoming()
        screen.tap(R.id.tv_intercom)
        waitUntil("the call to be answered") { screen.findViewById<View>(R.id.tv_unlock).visibility == View.VISIBLE }
        screen.tap(R.id.tv_unlock)
        // Unlocking sends "#" as DTMF on the answered call.
        assertEquals("#", call.dtmfSent)
        waitUntil("the unlock message") { lastToast() == "锁已开" }
        // The call ends without a hang-up tap, so both waits allow 8000 for release and the screen
        // closing.
        waitUntil("the call to end", 8000) { call.state == LinphoneCall.State.CallReleased }
        waitUntil("the screen to close", 8000) { screen.isFinishing }
    }

    @Test fun cameraGrantedOnRequest_answers() {
        // With the camera denied, answering asks for it; the test grants it and delivers the
        // result to the fragment itself, after which the call reaches StreamsRunning.
        shadowOf(AppDriver.app).denyPermissions(Manifest.permission.CAMERA)
        val screen = incoming()
        screen.tap(R.id.tv_intercom)
        val home = screen.supportFragmentManager.findFragmentById(R.id.fragment_call_home) as CallHomeFragment
        shadowOf(AppDriver.app).grantPermissions(Manifest.permission.CAMERA)
        home.onRequestPermissionsResult(0, arrayOf(Manifest.permission.CAMERA), intArrayOf(PackageManager.PERMISSION_GRANTED))
        waitUntil("the call to be answered") { call.state == LinphoneCall.State.StreamsRunning }
    }
}
