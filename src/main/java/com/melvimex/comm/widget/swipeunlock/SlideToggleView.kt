/*
 * Tracks a horizontal drag on the thumb by changing its translation, clamped between the start and
 * the end of the track. On release it either snaps fully open and latches, ignoring touches until
 * closed again, or returns to the start.
 */
package com.melvimex.comm.widget.swipeunlock

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.MotionEvent
import android.widget.FrameLayout
import android.widget.ImageView
import com.melvimex.comm.R

/**
 * Slide to open: the user drags the thumb to the right end; released there it stays open and
 * [SlideToggleListener.onSlideOpen] runs, released earlier it springs back. [closeToggle] puts
 * the thumb back.
 */
class SlideToggleView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    interface SlideToggleListener {
        fun onSlideOpen(view: SlideToggleView)
    }

    private val thumb = ImageView(context).apply { setImageResource(R.drawable.comm_slide_thumb) }
    private var listener: SlideToggleListener? = null
    private var downX = 0f
    private var open = false

    init {
        addView(thumb, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.START or Gravity.CENTER_VERTICAL))
    }

    fun setSlideToggleListener(listener: SlideToggleListener) {
        this.listener = listener
    }

    fun closeToggle() {
        open = false
        thumb.translationX = 0f
    }

    /**
     * Track length after padding and thumb, e.g. width 600, padding 20 on each side and a thumb
     * 100 wide give 460; never below 0.
     */
    private val maxSlide: Float
        get() = (width - paddingLeft - paddingRight - thumb.width).coerceAtLeast(0).toFloat()

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Returning false while open leaves touches unhandled here until closeToggle resets the
        // flag.
        if (open) return false
        when (event.action) {
            // Keeps the finger's offset from the thumb, so a drag continues from the current
            // translation instead of jumping.
            MotionEvent.ACTION_DOWN -> downX = event.x - thumb.translationX
            MotionEvent.ACTION_MOVE -> thumb.translationX = (event.x - downX).coerceIn(0f, maxSlide)
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                // Opens at 80 percent of the track, 368 of 460 in the example above; a zero-length
                // track never opens.
                if (maxSlide > 0 && thumb.translationX >= maxSlide * 0.8f) {
                    thumb.translationX = maxSlide
                    open = true
                    listener?.onSlideOpen(this)
                } else {
                    thumb.translationX = 0f
                }
            }
        }
        return true
    }
}
