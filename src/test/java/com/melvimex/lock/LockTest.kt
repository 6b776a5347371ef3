/*
 * Tests the main screen's lock tab: its header, the door keys, messages and the ways to open a
 * door. setUp opens the tab and waits until the header shows text and the keys reach the shared
 * SharedViewModel, which the tests read and write through shared. page switches the tab's pages by
 * title, and door openings are checked through toasts and the stub server's tables.
 */
package com.melvimex.lock

import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.melvimex.base.BaseApplication
import com.melvimex.base.entity.KeyInfo
import com.melvimex.base.viewmodel.SharedViewModel
import com.melvimex.lock.views.activity.LockMessageActivity
import com.melvimex.sesame.AppDriver.tab
import com.melvimex.stubserver.StubServer
import com.melvimex.user.AppDriver
import com.melvimex.user.AppDriver.idle
import com.melvimex.user.AppDriver.lastToast
import com.melvimex.user.AppDriver.next
import com.melvimex.user.AppDriver.signIn
import com.melvimex.user.AppDriver.tap
import com.melvimex.user.AppDriver.waitUntil
import com.sipphone.sdk.SipService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The main screen's lock tab, its ways to open a door, the lock messages. */
@RunWith(RobolectricTestRunner::class)
class LockTest {

    private lateinit var tab: View

    /**
     * A getter on the application-level provider, so the test reads the same SharedViewModel
     * instance the tab observes.
     */
    private val shared get() = (AppDriver.app as BaseApplication).getAppViewModelProvider(null).get(SharedViewModel::class.java)

    @Before fun setUp() {
        AppDriver.start()
        signIn()
        tab = com.melvimex.sesame.AppDriver.main().tab(R.id.nav_lock)
        waitUntil("the lock header") { tab.findViewById<TextView>(R.id.tv_lock_slogan)?.text?.isNotEmpty() == true }
        // the door station gave the user's keys (intercom start)
        waitUntil("the door keys") { shared.mKeyInfos.value?.isNotEmpty() == true }
    }

    /**
     * The title's index in the list picks the tab child; an unknown title gives -1, getChildAt
     * returns null and the call throws.
     */
    private fun page(title: String) {
        (tab.findViewById<com.flyco.tablayout.CommonTabLayout>(R.id.tl_lock).getChildAt(listOf("一键开门", "密码开门", "临时密码", "人脸识别").indexOf(title))).performClick()
        idle()
    }

    @Test fun lockTab_headerKeysAndMessages() {
        assertTrue(tab.findViewById<TextView>(R.id.tv_lock_date).text.isNotEmpty())
        // Both sides are sorted so the key order does not matter.
        assertEquals(listOf("1-G1", "1-1-1-M1", "1-1-1-M2", "1-1-1-B1").sorted(), shared.mKeyInfos.value!!.map { it!!.localDirectory }.sorted())
        // the intercom service was started and registers with the door station
        assertTrue(generateSequence { shadowOf(AppDriver.app).nextStartedService }.any { it.component!!.className == SipService::class.java.name })

        tab.findViewById<View>(R.id.iv_lock_message).tap()
        val messages = next<LockMessageActivity>()
        val list = messages.findViewById<RecyclerView>(R.id.recyclerView)
        waitUntil("the lock messages") { list.adapter?.itemCount == 1 }
    }

    @Test fun openSelectedDoor() {
        // Posting the M1 key as primary device selects the door the unlock icon opens.
        shared.primaryDevice.postValue(shared.mKeyInfos.value!!.first { it!!.localDirectory == "1-1-1-M1" })
        idle()
        tab.findViewById<View>(R.id.iv_code_unlock).tap()
        waitUntil("the door to open") { lastToast() == "开锁成功" }
        // An id above 1 means a new notice naming that door, beyond the seeded one.
        assertTrue(StubServer.state().table("lockNotices").any { it.get("cmt").asString.contains("1栋1单元门口机1") && it.get("id").asLong > 1 })
    }

    @Test fun specialBuilding_sendsItsDoor() {
        // With the value 2 the special building panel becomes visible.
        shared.isSpecialLock.postValue(2)
        idle()
        assertEquals(View.VISIBLE, tab.findViewById<View>(R.id.cl_special).visibility)
        tab.findViewById<View>(R.id.iv_unlock_1).tap()
        // the user holds no key of that building's doors: the server refuses door 11-11-3
        waitUntil("the answer") { lastToast() == "没有此门禁的权限" }
    }

    @Test fun temporaryPassword_thenKeypad() {
        page("临时密码")
        val code = tab.findViewById<TextView>(R.id.code)
        // The temporary password shows as 8 characters.
        waitUntil("the temporary password") { code.text.length == 8 }
        val first = code.text.toString()
        tab.findViewById<View>(R.id.selectKeepTime).tap()
        tab.rootView.findViewById<View>(R.id.tab2).performClick() // in the pop-up
        // Picking 48 hours gives a new password different from the first.
        waitUntil("a new password for 48 hours") { tab.findViewById<TextView>(R.id.selectKeepTime).text == "48小时" && code.text.length == 8 && code.text.toString() != first }
        // Asterisks at either end of the shown text are trimmed; the rest must appear in the door
        // station's codes.
        val pwd = code.text.trim('*').toString()
        waitUntil("the password in the door station") { StubServer.state().table("doorSecretCodes").any { it.get("Password").asString == pwd } }

        page("密码开门")
        val keys = tab.findViewById<RecyclerView>(R.id.recyclerView)
        // Measuring and laying out the keypad creates the view holders that
        // findViewHolderForAdapterPosition returns.
        keys.measure(0, 0); keys.layout(0, 0, 1080, 2000)
        for (digit in pwd) {
            // Digits 1 to 9 sit at positions 0 to 8 and 0 at position 10; for example '5' maps to
            // 4.
            val position = if (digit == '0') 10 else digit - '1'
            keys.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        }
        waitUntil("the door to open") { lastToast() == "开锁成功" }
        // After a successful opening the password field is cleared.
        assertEquals("", tab.findViewById<EditText>(R.id.passWord).text.toString())
    }
}
