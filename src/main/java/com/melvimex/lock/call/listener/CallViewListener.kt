/*
 * Connects Linphone's video window callbacks to the SIP core. When the remote rendering surface is
 * ready, the window object is handed to the core. When the local preview surface is ready, that
 * surface becomes the core's preview window. Each destroy callback clears the matching core window
 * so the core no longer targets a released surface. A helper can hook a surface so it is painted
 * transparent on creation, guarded by the shared needPaint flag.
 */
package com.melvimex.lock.call.listener

import android.annotation.SuppressLint
import android.graphics.Color
import android.view.SurfaceHolder
import android.view.SurfaceView
import com.sipphone.sdk.SipCoreManager
import org.linphone.mediastream.video.AndroidVideoWindowImpl
import timber.log.Timber

class CallViewListener(
    @SuppressLint("StaticFieldLeak")
    private var mVideoView: SurfaceView? = null,
    @SuppressLint("StaticFieldLeak")
    private var mCaptureView: SurfaceView? = null
) : AndroidVideoWindowImpl.VideoWindowListener {

    /**
     * Shared by every surface hooked through initSurfaceBg: once one surface has been painted it
     * turns false, and no later surface gets cleared.
     */
    var needPaint = true;
    override fun onVideoRenderingSurfaceReady(
        vw: AndroidVideoWindowImpl,
        surface: SurfaceView?
    ) {
        SipCoreManager.getLc().setVideoWindow(vw)
        mVideoView = surface
    }

    override fun onVideoRenderingSurfaceDestroyed(vw: AndroidVideoWindowImpl?) {
        SipCoreManager.getLc().setVideoWindow(null)
    }

    override fun onVideoPreviewSurfaceReady(
        vw: AndroidVideoWindowImpl?,
        surface: SurfaceView?
    ) {
        mCaptureView = surface
        SipCoreManager.getLc().setPreviewWindow(mCaptureView)
    }

    override fun onVideoPreviewSurfaceDestroyed(vw: AndroidVideoWindowImpl?) {
        SipCoreManager.getLc()?.setPreviewWindow(null)
    }

    private fun initSurfaceBg(surface: SurfaceView?) {
        if (surface == null) return
        surface.holder?.addCallback(object : SurfaceHolder.Callback {
            override fun surfaceCreated(holder: SurfaceHolder?) {
                Timber.d("drawableSurfaceBg")
                if (holder != null&&needPaint) {
                    val canvas = holder.lockCanvas()
                    canvas.drawColor(Color.TRANSPARENT)
                    holder.unlockCanvasAndPost(canvas)
                    needPaint = false;
                }
            }

            override fun surfaceChanged(
                holder: SurfaceHolder?,
                format: Int,
                width: Int,
                height: Int
            ) {

            }

            override fun surfaceDestroyed(holder: SurfaceHolder?) {

            }
        })
    }



}
