/*
 * Opens the text-input screen through ARouter with a title, old content and the editable and
 * confirm flags. It then edits the text and checks that the screen returns the new text only after
 * the confirmation dialog's positive button is pressed. Driver.start gives each test fresh app and
 * server state before signIn.
 */
package com.netease.nim.uikit

import android.app.Activity
import android.widget.EditText
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.WhichButton
import com.afollestad.materialdialogs.actions.getActionButton
import com.alibaba.android.arouter.launcher.ARouter
import com.melvimex.comm.arouter.IMKitRouter
import com.netease.nim.uikit.Driver.signIn
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** The text-input screen (a team's announcement), with its optional confirmation. */
@RunWith(RobolectricTestRunner::class)
class CommInputTest {

    @Before fun setUp() = Driver.start()

    @Test fun input_returnsTheTextAfterConfirming() {
        signIn()
        ARouter.getInstance().build(IMKitRouter.ACTIVITY_COMM_INPUT).withString("title", "群公告").withString("content", "旧公告")
            .withBoolean("editable", true).withBoolean("confirm", true).navigation()
        val screen = Driver.next<Activity>()
        val input = screen.findViewById<EditText>(R.id.et_content)
        assertEquals("旧公告", input.text.toString())
        input.setText("周六团购自提")
        // With confirm set, clicking menu item item_scan must not finish the screen; it raises the
        // MaterialDialog that the next lines confirm.
        shadowOf(screen).clickMenuItem(R.id.item_scan)
        assertFalse(screen.isFinishing)
        (ShadowDialog.getLatestDialog() as MaterialDialog).getActionButton(WhichButton.POSITIVE).performClick()
        // RESULT_OK and the edited text in the "content" extra are what this screen hands back to
        // its caller.
        assertEquals(Activity.RESULT_OK, shadowOf(screen).resultCode)
        assertEquals("周六团购自提", shadowOf(screen).resultIntent.getStringExtra("content"))
    }
}
