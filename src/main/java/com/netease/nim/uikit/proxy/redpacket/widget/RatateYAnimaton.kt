/*
 * Linear, full turn about the Y axis, applied to each frame through a Camera. initialize records
 * the view's centre. applyTransformation rotates by 360 degrees times the progress and moves the
 * pivot to that centre.
 */
package com.netease.nim.uikit.proxy.redpacket.widget

import android.graphics.Camera
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.Transformation

/**
 * One turn of the red packet's "open" coin about its vertical axis (0.8 s, steady speed).
 */
class RatateYAnimaton : Animation() {
    private val camera = Camera()
    private var centerX = 0f
    private var centerY = 0f

    init {
        duration = 800
        interpolator = LinearInterpolator()
    }

    override fun initialize(width: Int, height: Int, parentWidth: Int, parentHeight: Int) {
        super.initialize(width, height, parentWidth, parentHeight)
        centerX = width / 2f
        centerY = height / 2f
    }

    override fun applyTransformation(interpolatedTime: Float, t: Transformation) {
        val matrix = t.matrix
        camera.save()
        // Example: progress 0.25 gives 90 degrees, so the view is edge-on; 0.5 gives 180 degrees,
        // so it is mirrored.
        camera.rotateY(360f * interpolatedTime)
        camera.getMatrix(matrix)
        camera.restore()
        // Camera rotates about the origin, so shifting by the centre before and back after turns
        // the view about its middle.
        matrix.preTranslate(-centerX, -centerY)
        matrix.postTranslate(centerX, centerY)
    }
}
