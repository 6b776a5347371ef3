/*
 * Centered popup that prints the given code as text and renders the same string as a QR code
 * bitmap.
 */
package com.melvimex.mall.dialog

import android.content.Context
import cn.bingoogolapple.qrcode.zxing.QRCodeEncoder
import com.melvimex.mall.R
import com.lxj.xpopup.core.CenterPopupView
import kotlinx.android.synthetic.main.dialog_verification_code.view.*

class CouponVerifyDialog(private val code: String, context: Context): CenterPopupView(context) {

    override fun getImplLayoutId(): Int {
        return R.layout.dialog_verification_code
    }

    override fun onCreate() {
        super.onCreate()
        tv_code.text = code
        // The QR bitmap is encoded synchronously at a size of 600 pixels.
        val codeImg = QRCodeEncoder.syncEncodeQRCode(code, 600)
        iv_codeImg.setImageBitmap(codeImg)
    }
}
