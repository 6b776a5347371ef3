/*
 * Adds a pressed highlight to LinkMovementMethod: on touch down it looks for the clickable span
 * under the finger, and on release or cancel it removes whatever highlight it added.
 */
package com.melvimex.community.adapter

import android.graphics.Color
import android.text.Spannable
import android.text.method.LinkMovementMethod
import android.text.style.BackgroundColorSpan
import android.text.style.ClickableSpan
import android.view.MotionEvent
import android.widget.TextView

/**
 * Link movement for a reply line: while a finger is down, the pressed name or text gets
 * [spanPressedColor] behind it, or the whole line [textPressedColor] when no link is under it.
 */
class ReplyMovementMethod(private val textPressedColor: Int, private val spanPressedColor: Int) : LinkMovementMethod() {

    private var pressed: BackgroundColorSpan? = null

    override fun onTouchEvent(widget: TextView, buffer: Spannable, event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                val layout = widget.layout
                val span = layout?.let {
                    // Converts the touch point to layout coordinates by removing padding and
                    // adding scroll, then to a line and a character offset.
                    val line = it.getLineForVertical(event.y.toInt() - widget.totalPaddingTop + widget.scrollY)
                    val off = it.getOffsetForHorizontal(line, event.x - widget.totalPaddingLeft + widget.scrollX)
                    buffer.getSpans(off, off, ClickableSpan::class.java).firstOrNull()
                }
                if (span != null) {
                    // The added span is remembered so release removes exactly it and leaves the
                    // text's own spans in place.
                    pressed = BackgroundColorSpan(spanPressedColor).also {
                        buffer.setSpan(it, buffer.getSpanStart(span), buffer.getSpanEnd(span), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                    }
                } else {
                    widget.setBackgroundColor(textPressedColor)
                }
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                // Clears both kinds of highlight, since either may have been set on touch down.
                pressed?.let { buffer.removeSpan(it) }
                pressed = null
                widget.setBackgroundColor(Color.TRANSPARENT)
            }
        }
        // Always delegates, so LinkMovementMethod still runs the span's click on release.
        return super.onTouchEvent(widget, buffer, event)
    }
}
