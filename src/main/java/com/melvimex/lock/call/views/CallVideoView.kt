/*
 * Ties a call's video surface to the SIP core's video window through lifecycle events, and turns
 * touch drags on that surface into video zoom-center pans. attachGesture must run first: it
 * installs a touch listener that feeds each event to the scale detector (when one exists) and then
 * to the gesture detector. ON_RESUME resumes the GL surface and hands the window to the core,
 * ON_PAUSE takes it back and pauses the surface, and ON_DESTROY drops the views and releases the
 * window. The two zoom-center fields are the only state kept between onScroll calls.
 */
package com.melvimex.lock.call.views

import android.content.Context
import android.opengl.GLSurfaceView
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.SurfaceView
import android.view.View
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.sipphone.sdk.SipCoreManager
import com.sipphone.sdk.SipCoreUtils
import com.sipphone.sdk.compatibility.Compatibility
import com.sipphone.sdk.compatibility.CompatibilityScaleGestureDetector
import com.sipphone.sdk.compatibility.CompatibilityScaleGestureListener
import org.linphone.mediastream.video.AndroidVideoWindowImpl
import timber.log.Timber

class CallVideoView(
    private var mVideoView: SurfaceView? = null,
    private var mCaptureView: SurfaceView? = null,
    private var androidVideoWindowImpl: AndroidVideoWindowImpl? = null
): LifecycleObserver, CompatibilityScaleGestureListener, GestureDetector.OnGestureListener {

    /**
     * Assigned only in attachGesture, which also installs the only listener that reads it.
     */
    private lateinit var mGestureDetector: GestureDetector
    private var mScaleDetector: CompatibilityScaleGestureDetector? = null
    /**
     * Zoom center coordinates, kept within [0, 1] by onScroll.
     */
    private var mZoomCenterX = 0f
    private var mZoomCenterY = 0f
    /**
     * Fixed factor sent with every zoomVideo call; onScroll pans only when it is above 1.
     */
    private val mZoomFactor = 1f

    fun attachGesture(context: Context) {
        mGestureDetector = GestureDetector(context, this)
        mScaleDetector = Compatibility.getScaleGestureDetector(context, this)
        // The !! requires a video view at this point, or this throws.
        mVideoView!!.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(v: View?, event: MotionEvent?): Boolean {
                    if (mScaleDetector != null) {
                        mScaleDetector?.onTouchEvent(event!!)
                    }
                    mGestureDetector.onTouchEvent(event!!)
                    // Returning true consumes every touch, so the view's own click handling never
                    // sees them.
                    return true
            }
        })
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun onResume() {
        // The cast requires mVideoView to be a GLSurfaceView, or it throws ClassCastException.
        if (mVideoView != null) {
            (mVideoView as GLSurfaceView)?.onResume()
        }
        if (androidVideoWindowImpl != null) {
            Timber.d("setVideoWindow")
            // onPause locks the same window object, so setting and clearing the core's video
            // window never interleave on it.
            synchronized(androidVideoWindowImpl!!) {
                SipCoreManager.getLc().setVideoWindow(androidVideoWindowImpl)
            }
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        mCaptureView = null
        // Clearing the listener stops the view from keeping a reference to this observer.
        if (mVideoView != null) {
            mVideoView?.setOnTouchListener(null)
            mVideoView = null
        }
        // ON_PAUSE always comes before ON_DESTROY, so the core no longer holds this window when it
        // is released.
        androidVideoWindowImpl?.release()
        androidVideoWindowImpl = null
        Timber.d("androidVideoWindowImpl?.release()")
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    fun onPause() {
        if (androidVideoWindowImpl != null) {
            synchronized(androidVideoWindowImpl!!) {
                SipCoreManager.getLc().setVideoWindow(null)
            }
        }
        if (mVideoView != null) {
            (mVideoView as GLSurfaceView)?.onPause()
        }
        Timber.d("androidVideoWindowImpl?.onPause()")
    }

    /**
     * Pinch gestures are reported as not handled and leave the zoom unchanged.
     */
    override fun onScale(detector: CompatibilityScaleGestureDetector): Boolean {
        return false
    }

    override fun onDown(e: MotionEvent?): Boolean {
        return false
    }

    override fun onShowPress(e: MotionEvent?) {

    }

    override fun onScroll(
        e1: MotionEvent?,
        e2: MotionEvent?,
        distanceX: Float,
        distanceY: Float
    ): Boolean {
        val lc = SipCoreManager.getLc()
        // Panning is considered only during an established call; otherwise the scroll is reported
        // as not handled.
        if (SipCoreUtils.isCallEstablished(lc.currentCall)) {
            // Pan the zoomed video in small steps, keeping the zoom center within [0, 1]
            if (mZoomFactor > 1) {
                if (distanceX > 0 && mZoomCenterX < 1) {
                    mZoomCenterX += 0.01f
                } else if (distanceX < 0) {
                    if (mZoomCenterX > 0) {
                        mZoomCenterX -= 0.01f
                    }
                }
                // The Y axis is inverted relative to X: a negative distanceY raises the center.
                if (distanceY < 0 && mZoomCenterY < 1) {
                    mZoomCenterY += 0.01f
                } else if (distanceY > 0) {
                    if (mZoomCenterY > 0) {
                        mZoomCenterY -= 0.01f
                    }
                }
                // The 0.01 steps can overshoot, for example 0.995 + 0.01 = 1.005, which clamps
                // back to 1.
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
                // Sends the current factor and clamped center to the active call.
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

    override fun onSingleTapUp(e: MotionEvent?): Boolean {
        return false
    }


}
