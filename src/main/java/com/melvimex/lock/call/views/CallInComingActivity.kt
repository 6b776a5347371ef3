/*
 * Shows the incoming-call screen, which is reached by its router path. On bind it checks for a
 * current call and closes at once if there is none. The back key and swipe-back are both disabled,
 * so only code can leave this screen.
 */
package com.melvimex.lock.call.views

import android.view.KeyEvent
import android.widget.Toast
import com.alibaba.android.arouter.facade.annotation.Route
import com.melvimex.base.view.activity.BaseActivity
import com.melvimex.comm.arouter.LockRouter
import com.melvimex.lock.R
import com.sipphone.sdk.SipCoreManager
import com.sipphone.sdk.SipService

@Route(path = LockRouter.ACTIVITY_LOCK_INCOMING)
class CallInComingActivity : BaseActivity() {
    override val layoutId = R.layout.activity_call_incoming

    override fun binds() {
        val sSipCoreManager = SipCoreManager.getLc()
        // The run block only runs when there is no current call. It shows a toast, finishes the
        // activity and hides the SIP service notification.
        sSipCoreManager.currentCall ?: run {
            Toast.makeText(this@CallInComingActivity, "对方已取消", Toast.LENGTH_SHORT).show()
            finish()
            SipService.instance().hideServiceNotification()
        }

    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // Returning true consumes the back key, so pressing back does nothing.
        return if (keyCode == KeyEvent.KEYCODE_BACK) {
            true
        } else {
            super.onKeyDown(keyCode, event)
        }
    }

    override fun isSupportSwipeBack(): Boolean {
        return false
    }
}
