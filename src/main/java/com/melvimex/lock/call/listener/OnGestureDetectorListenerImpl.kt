/*
 * Turns scroll gestures into video zoom panning for an established call. Each scroll moves the
 * zoom center by 0.01 per axis, keeps both coordinates within 0 to 1, and sends the zoom factor
 * and center to the current call. Panning runs only while the zoom factor exceeds 1. Otherwise
 * scroll, like every other gesture here, returns false and is not consumed.
 */
package com.melvimex.lock.call.listener

import android.view.GestureDetector
import android.view.MotionEvent
import com.sipphone.sdk.SipCoreManager
import com.sipphone.sdk.SipCoreUtils

class OnGestureDetectorListenerImpl : GestureDetector.OnGestureListener {
    /**
     * Zoom center in normalized coordinates, 0 to 1 on each axis, kept across scrolls.
     */
    private var mZoomCenterX = 0f
    private var mZoomCenterY = 0f
    private val mZoomFactor = 1f

    override fun onDown(e: MotionEvent?): Boolean {
        return false
    }

    override fun onShowPress(e: MotionEvent?) {

    }

    override fun onSingleTapUp(e: MotionEvent?): Boolean {
        return false
    }

    override fun onScroll(
        e1: MotionEvent?,
        e2: MotionEvent?,
        distanceX: Float,
        distanceY: Float
    ): Boolean {
        val lc = SipCoreManager.getLc()
        if (SipCoreUtils.isCallEstablished(lc.currentCall)) {
            if (mZoomFactor > 1) {
                if (distanceX > 0 && mZoomCenterX < 1) {
                    mZoomCenterX += .01f
                } else if (distanceX < 0 && mZoomCenterX > 0) {
                    mZoomCenterX -= .01f
                }
                // Y moves opposite to distanceY. Dragging a finger down gives a negative
                // distanceY, which raises mZoomCenterY.
                if (distanceY < 0 && mZoomCenterY < 1) {
                    mZoomCenterY += .01f
                } else if (distanceY > 0 && mZoomCenterY > 0) {
                    mZoomCenterY -= .01f
                }
                // Clamping after the step is needed because a 0.01 step from 0.995 lands at 1.005,
                // past the range.
                if (mZoomCenterX > 1) {
                    mZoomCenterX = 1f
                }
                if (mZoomCenterX < 0) {
                    mZoomCenterX = 0f
                }
                if (mZoomCenterY > 1) {
                    mZoomCenterY = 1f
                }
                if (mZoomCenterY < 0) {
                    mZoomCenterY = 0f
                }
                val lc = SipCoreManager.getLc()
                lc.currentCall.zoomVideo(mZoomFactor, mZoomCenterX, mZoomCenterY)
                return true
            }
        }
        return false
    }

    override fun onLongPress(e: MotionEvent?) {

    }

    override fun onFling(
        e1: MotionEvent?,
        e2: MotionEvent?,
        velocityX: Float,
        velocityY: Float
    ): Boolean {
        return false
    }

}
