/*
 * Shows a camera screen that takes photos and records videos, with the recording length capped
 * through setRecordVideoMaxTime. Each capture result or error appears as a Sneaker banner, and
 * tapping the left control closes the screen.
 */
package com.melvimex.base.view.activity

import com.melvimex.base.R
import com.melvimex.base.utils.toastSuccess
import com.melvimex.base.utils.toastWaring
import com.hbzhou.open.flowcamera.FlowCameraView
import com.hbzhou.open.flowcamera.listener.ClickListener
import com.hbzhou.open.flowcamera.listener.FlowCameraListener
import java.io.File

class CameraActivity : BaseActivity() {

    override val layoutId = R.layout.activity_camera

    override fun binds() {
        findViewById<FlowCameraView>(R.id.flowCamera).apply {
            // Passes this activity as the lifecycle that the camera view binds to.
            setBindToLifecycle(this@CameraActivity)
            setRecordVideoMaxTime(30)//设置最长视频
            setFlowCameraListener(object : FlowCameraListener {
                override fun recordSuccess(file: File) {
                    // Here this@apply is the FlowCameraView, so the banner target is that view.
                    // The helper shows nothing unless the view is an Activity, Fragment or
                    // ViewGroup.
                    toastSuccess(this@apply, "录制成功")
                }

                override fun onError(videoCaptureError: Int, message: String, cause: Throwable?) {
                    toastWaring(this@apply, message)
                }

                override fun captureSuccess(file: File) {
                    toastSuccess(this@apply, "拍照成功file=>$file")
                }

            })
            setLeftClickListener(object : ClickListener {
                override fun onClick() {
                    finish()
                }
            })
        }
    }
}
