/*
 * Wraps a PopupWindow that is configured through PopupWindowBuilder and created with create(). The
 * builder writes the settings straight into one CustomPopWindow, and build() turns them into the
 * PopupWindow. Showing lowers the host activity's window alpha to the dark alpha. The dismiss
 * listener always sets it back to 1, so the dimming ends however the popup closes.
 */
package com.melvimex.comm.pop

import android.app.Activity
import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow

/**
 * A popup window around a content view, built with [PopupWindowBuilder]. With a dark alpha set,
 * the screen behind is dimmed while the popup shows.
 */
class CustomPopWindow private constructor(private val context: Context?) {

    /**
     * Assigned only in build(), so every instance handed out by create() has it set.
     */
    private lateinit var mPopupWindow: PopupWindow
    private var mContentView: View? = null
    private var mFocusable = true
    private var mOutsideTouchable = true
    /**
     * A value of 1 means showing leaves the screen behind undimmed.
     */
    private var mBgDarkAlpha = 1f

    fun showAsDropDown(anchor: View, xOff: Int, yOff: Int): CustomPopWindow {
        // Dims before showing, so the popup does not appear over an undimmed screen for a frame.
        dimBackground(mBgDarkAlpha)
        mPopupWindow.showAsDropDown(anchor, xOff, yOff)
        return this
    }

    fun dissmiss() {
        // Checking isShowing first makes repeated calls harmless.
        if (mPopupWindow.isShowing) mPopupWindow.dismiss()
    }

    private fun build(): CustomPopWindow {
        // create() throws IllegalArgumentException when setView was never called.
        val view = requireNotNull(mContentView) { "CustomPopWindow needs a content view" }
        mPopupWindow = PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
            isFocusable = mFocusable
            isOutsideTouchable = mOutsideTouchable
            setBackgroundDrawable(ColorDrawable(0))
            // The dim is reset here and not in dissmiss, so an outside tap or the back key also
            // restores the screen.
            setOnDismissListener { dimBackground(1f) }
        }
        return this
    }

    private fun dimBackground(alpha: Float) {
        // Dimming needs an Activity's window; with an application context or null it is skipped
        // silently.
        val activity = context as? Activity ?: return
        // The window's attributes are written back through the setter, because changing the fields
        // alone does not reapply them.
        val params = activity.window.attributes
        params.alpha = alpha
        activity.window.attributes = params
    }

    class PopupWindowBuilder(context: Context?) {
        /**
         * The builder holds a single instance; each setter writes to it before create(), and
         * calling create() again builds a new PopupWindow on the same instance.
         */
        private val pop = CustomPopWindow(context)

        fun setView(view: View): PopupWindowBuilder {
            pop.mContentView = view
            return this
        }

        fun setFocusable(focusable: Boolean): PopupWindowBuilder {
            pop.mFocusable = focusable
            return this
        }

        fun setOutsideTouchable(touchable: Boolean): PopupWindowBuilder {
            pop.mOutsideTouchable = touchable
            return this
        }

        /** Alpha of the screen behind while the popup shows (1 = not dimmed). */
        fun setBgDarkAlpha(alpha: Float): PopupWindowBuilder {
            pop.mBgDarkAlpha = alpha
            return this
        }

        fun create(): CustomPopWindow = pop.build()
    }
}
