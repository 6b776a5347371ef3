package com.melvimex.comm.ext

import android.graphics.Paint
import android.widget.TextView

/**
 * Draws a line through the middle of the text.
 */
fun TextView.strikeMid(){
    val paint: Paint = this.paint
    // Assignment replaces all existing paint flags instead of adding strike-through to them.
    paint.flags = Paint.STRIKE_THRU_TEXT_FLAG
}
