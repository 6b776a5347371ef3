/*
 * An AppCompatImageView that clips its drawing to a rounded rectangle or an oval inside the
 * padding. The settings come from XML in init and can be changed later through the two properties,
 * whose setters redraw. onDraw builds the clip path on every call, so it follows size and padding
 * changes.
 */
package com.melvimex.base.view.widget.roundimage

import android.content.Context
import android.graphics.Canvas
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import com.melvimex.base.R

/**
 * An ImageView whose picture is clipped to rounded corners (`riv_corner_radius`) or to an oval
 * (`riv_oval`).
 */
open class RoundedImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr) {

    /**
     * Setting either property invalidates the view, so a change shows on the next frame without
     * calling anything else.
     */
    var cornerRadius: Float = 0f
        set(value) {
            field = value
            invalidate()
        }

    var isOval: Boolean = false
        set(value) {
            field = value
            invalidate()
        }

    private val clipPath = Path()
    private val rect = RectF()

    /**
     * Runs after the property initializers, so the XML values go through the setters.
     */
    init {
        val a = context.obtainStyledAttributes(attrs, R.styleable.RoundedImageView, defStyleAttr, 0)
        cornerRadius = a.getDimension(R.styleable.RoundedImageView_riv_corner_radius, 0f)
        isOval = a.getBoolean(R.styleable.RoundedImageView_riv_oval, false)
        a.recycle()
    }

    override fun onDraw(canvas: Canvas) {
        // With no radius and no oval, drawing skips the path and clip entirely.
        if (cornerRadius <= 0f && !isOval) {
            super.onDraw(canvas)
            return
        }
        // The clip area stops at the padding, so padded space stays outside the rounded shape.
        rect.set(paddingLeft.toFloat(), paddingTop.toFloat(), (width - paddingRight).toFloat(), (height - paddingBottom).toFloat())
        clipPath.reset()
        // The oval wins when both settings are given; the radius is then ignored.
        if (isOval) clipPath.addOval(rect, Path.Direction.CW)
        else clipPath.addRoundRect(rect, cornerRadius, cornerRadius, Path.Direction.CW)
        // Saving and restoring around the clip keeps it from applying to anything drawn afterwards
        // on this canvas.
        val save = canvas.save()
        canvas.clipPath(clipPath)
        super.onDraw(canvas)
        canvas.restoreToCount(save)
    }
}
