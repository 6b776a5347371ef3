/*
 * Scans QR codes with the camera, or decodes one from a picked image or from a "code" intent
 * extra, and then acts on the text. binds injects the extra. With no extra, onStart asks for
 * permissions through the dispatcher, which calls requestCodeQRCodePermissions to start the
 * camera. Camera scans reach onScanQRCodeSuccess and then parseQCode. parseQCode sends http(s)
 * links with an id and a type to team or user pages and other links to a webview, and returns
 * "YHQ_" codes to the caller as a result. onStop stops the camera and onStart starts it again.
 */
package com.melvimex.sesame.views.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Vibrator
import android.text.TextUtils
import android.view.Menu
import android.view.MenuItem

import cn.bingoogolapple.qrcode.core.QRCodeView
import cn.bingoogolapple.qrcode.zxing.ZXingView

import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.melvimex.base.utils.GifSizeFilter
import com.melvimex.base.utils.MatisseGlideImageEngine
import com.melvimex.base.utils.toastWaring
import com.melvimex.base.view.activity.BaseActivity
import com.melvimex.comm.arouter.MainRouter
import com.melvimex.sesame.R
import com.zhihu.matisse.Matisse
import com.zhihu.matisse.MimeType
import com.zhihu.matisse.filter.Filter
import com.zhihu.matisse.internal.entity.CaptureStrategy

import java.io.UnsupportedEncodingException
import java.net.URLDecoder

// 二维码扫码
@Route(path = MainRouter.ACTIVITY_CODE_SCAN)
class QCodeScanActivity : BaseActivity(), QRCodeView.Delegate {

    override val layoutId: Int = R.layout.activity_code_scan

    private val zxingview: ZXingView
        get() = findViewById(R.id.zxingview)

    override fun binds() {
        ARouter.getInstance().inject(this)

        zxingview.setDelegate(this)
        // A non-null code extra is parsed at once, and onStart then skips the camera, so this
        // screen can route a code that was read somewhere else.
        code?.let { parseQCode(it) }
    }

    override fun onScanQRCodeSuccess(result: String) {
        vibrate()
        zxingview.stopSpot() // 停止识别
        // parseQCode finishes the activity in every non-empty branch, and the finish below also
        // closes it when the result is empty, which parseQCode ignores.
        parseQCode(result)
        finish()
    }

    override fun onCameraAmbientBrightnessChanged(isDark: Boolean) {
    }

    override fun onScanQRCodeOpenCameraError() {
        toastWaring(this,"打开相机出错")
    }

    private fun vibrate() {
        (getSystemService(Context.VIBRATOR_SERVICE) as Vibrator).vibrate(200)
    }

    override fun onStart() {
        super.onStart()
        // Runs on each start, so coming back from the background rechecks permissions and restarts
        // the camera that onStop stopped.
        if (this.code == null) {
            requestCodeQRCodePermissionsWithPermissionCheck()
        }
    }


    /**
     * The injector sets this from the "code" extra before binds reads it; null means scan with the
     * camera.
     */
    @JvmField
    var code: String? = null

    /**
     * Called only after the permissions are granted, either from the dispatcher's check or from
     * its permission result handler.
     */
    fun requestCodeQRCodePermissions() {
        zxingview.startCamera()
        zxingview.startSpotAndShowRect()
    }

    fun permissionsDenied() {
        toastWaring(this,"你拒绝了相关权限")
    }


    fun onCameraNeverAskAgain() {
        toastWaring(this,"无法访问,如需要打开请在系统设置中开启相关权限")
    }


    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Hands the result to the dispatcher's two-argument overload, which matches the request
        // code that it issued.
        onRequestPermissionsResult(requestCode, grantResults)
    }

    override fun onStop() {
        super.onStop()
        zxingview.closeFlashlight()
        zxingview.stopCamera()
    }

    override fun onDestroy() {
        super.onDestroy()
        zxingview.onDestroy()
    }

    private fun parseQCode(result: String) {
        if (TextUtils.isEmpty(result)) return
        if (result.startsWith("http://") || result.startsWith("https://")) {
            val map = linkedMapOf<String, String>()
            try {
                val temp = result.split("[?]".toRegex()).toTypedArray()
                if (temp.size == 2) {
                    val index = temp[1]
                    val array = if (index.isNotEmpty()) index.split("&".toRegex()).toTypedArray() else null
                    if (array != null) {
                        for (arg in array) {
                            val index2 = arg.indexOf("=")
                            // Keeps only pairs whose key and value are both non-empty, so "=5"
                            // (index 0) and "k=" ('=' as the last char) are dropped; a repeated
                            // key keeps its last value.
                            if (index2 > 0 && index2 < arg.length - 1) {
                                val key = URLDecoder.decode(arg.substring(0, index2), "UTF-8")
                                val value = URLDecoder.decode(arg.substring(index2 + 1), "UTF-8")
                                map[key] = value
                            }
                        }
                    }
                    val id = map["id"]
                    val type = map["type"]
                    if (!TextUtils.isEmpty(id) && !TextUtils.isEmpty(type)) {
                        // A non-numeric id makes toLong throw NumberFormatException, which is an
                        // IllegalArgumentException, so it is caught below and the link opens in
                        // the webview; a bad percent escape in decode ends the same way.
                        if ("team" == type) {
                            ARouter.getInstance()
                                    .build("/community/team/intro")
                                    .withLong("teamId", if (id == null) 0L else id.toLong())
                                    .navigation()
                            finish()
                            return
                        } else if ("user" == type) {
                            ARouter.getInstance()
                                    .build("/community/user/page")
                                    .withLong("user_id", if (id == null) 0L else id.toLong())
                                    .navigation()
                            finish()
                            return
                        }
                    }
                }
            } catch (e: UnsupportedEncodingException) {
                e.printStackTrace()
            } catch (e: IllegalArgumentException) {
                e.printStackTrace()
            }
            // Every http(s) link not matched above opens in the webview.
            finish()
            // finish only schedules the close, so the navigation below it still runs.
            ARouter.getInstance().build("/user/webview").withString("uri", result).navigation()
        } else if (result.startsWith("YHQ_")) {
            //优惠券
            val intent = Intent()
            // Coupon codes go back to the launching activity under "code" and are not opened.
            intent.putExtra("code", result)
            setResult(Activity.RESULT_OK, intent)
            finish()
        } else {
            finish()
            // Any other text opens the webview with no uri.
            ARouter.getInstance().build("/user/webview").navigation()
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_code_scan, menu)
        menu.findItem(R.id.item_scan).apply {
            title = "相册"
            isVisible = true
        }
        return super.onCreateOptionsMenu(menu)
    }

    /**
     * Any selected item opens a picker for a single image, and the chosen path comes back in
     * onActivityResult under REQUEST_CODE_PHOTO.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        //选相册
        Matisse.from(this@QCodeScanActivity)
                .choose(MimeType.ofAll(), false)
                .countable(true)
                .capture(false)
                .originalEnable(false)
                .captureStrategy(
                        CaptureStrategy(true, "com.melvimex.sesame.fileprovider", "images"))
                .maxSelectable(1)
                .addFilter(GifSizeFilter(320, 320, 5 * Filter.K * Filter.K))
                .gridExpectedSize(
                        resources.getDimensionPixelSize(R.dimen.grid_expected_size))
                .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                .thumbnailScale(0.85f)
                .imageEngine(MatisseGlideImageEngine())
                .showSingleMediaType(true)
                .forResult(REQUEST_CODE_PHOTO)
        return super.onOptionsItemSelected(item)
    }

    private val REQUEST_CODE_PHOTO = 2
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE_PHOTO) {
            val resultPhoto = Matisse.obtainPathResult(data)
            // maxSelectable(1) leaves one path, and its decoded text reaches the same delegate
            // callbacks as a camera scan.
            zxingview.decodeQRCode(resultPhoto[0])
        }
    }


}
