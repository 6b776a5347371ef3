/*
 * Shows a bottom popup with one text field and hands the entered text to an OnInputEventListener.
 * Pressing send or done on the keyboard, or an Enter key-down, passes the current text to send and
 * dismisses the popup. Show and dismiss events reach the same listener after the base class has
 * handled them.
 */
package com.melvimex.base.view.dialog

import android.content.Context
import android.view.KeyEvent
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import com.melvimex.base.R
import com.lxj.xpopup.core.BottomPopupView
import kotlinx.android.synthetic.main.dialog_bottom_input.view.*

class CommInputDialog (context: Context, val hint: String? = null, val listener: OnInputEventListener?): BottomPopupView(context) {

    override fun getImplLayoutId(): Int {
        return R.layout.dialog_bottom_input
    }

    override fun onCreate() {
        super.onCreate()
        // A null or empty hint keeps whatever hint the layout defines.
        if (!hint.isNullOrEmpty()) {
            et_input.hint = hint
        }
        et_input.setOnEditorActionListener(TextView.OnEditorActionListener { _, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEND
                || actionId == EditorInfo.IME_ACTION_DONE
                || event != null && KeyEvent.KEYCODE_ENTER == event.keyCode && KeyEvent.ACTION_DOWN == event.action) {
                // With no listener the text is dropped, but the popup still closes.
                listener?.run {
                    send(et_input.text.toString())
                }
                dismiss()
            }
            false
        })
    }


    override fun onShow() {
        super.onShow()
        listener?.onShow()
    }

    override fun onDismiss() {
        super.onDismiss()
        listener?.onDismiss()
    }


    interface OnInputEventListener {
        fun send(msg: String)
        fun onShow()
        fun onDismiss()
    }
}
