/*
 * Shows a centred consent popup whose text contains two tappable links that open the service
 * agreement or privacy policy in an in-app web page. The acceptance result goes back through
 * callback. onCreate reads the layout's existing tv_content text, appends mNotes, then colours and
 * links two fixed character ranges of the combined text. It also enables link taps and wires the
 * refuse and accept buttons, each of which dismisses the popup before calling back.
 */
package com.melvimex.sesame.views.widget

import android.content.Context
import android.graphics.Color
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.CharacterStyle
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.TextView

import com.alibaba.android.arouter.launcher.ARouter
import com.melvimex.sesame.R
import com.lxj.xpopup.core.CenterPopupView

/**
 * 同意协议弹窗
 */
class ProtocolPop(context: Context, val callback: (Boolean) -> Unit) :
    CenterPopupView(context) {
    /**
     * Appended after whatever text tv_content already holds, so the span offsets in onCreate count
     * from the start of that combined string.
     */
    val mNotes = "请你务必审慎阅读、充分理解\"服务协议\"和\"隐私政策\"各条款，包括但不限于：为了向你提供配送上门、内容分享等服务，我们需要收集您的设备信息、操作日志等个人信息。你可以在\"设置\"中查看、变更、删除个人信息并管理你的授权。\n" +
            "你可以阅读《服务协议》和《隐私政策》了解详细信息。如你同意，请点击\"同意\"开始接受我们的服务。"

    /**
     * The offsets include the layout's initial text, so editing that text or mNotes shifts which
     * six characters get coloured and linked.
     */
    override fun onCreate() {
        val span = SpannableStringBuilder.valueOf(findViewById<TextView>(R.id.tv_content).text)
        span.append(mNotes)
        // 114..120 是《服务协议》，121..127 是《隐私政策》
        val colorSpan = ForegroundColorSpan(Color.parseColor("#239479"))
        span.setSpan(colorSpan, 114, 114 + 6, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        // A span object attached a second time is moved rather than copied, so the colour is
        // wrapped into a distinct span to keep both ranges coloured.
        span.setSpan(
            CharacterStyle.wrap(colorSpan),
            121,
            121 + 6,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        // The first range opens the service agreement (false) and the second opens the privacy
        // policy (true).
        span.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                toProtocolInfo(false)
            }
        }, 114, 114 + 6, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        span.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                toProtocolInfo(true)
            }
        }, 121, 121 + 6, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        // Without LinkMovementMethod, taps on the ClickableSpans would never reach onClick.
        findViewById<TextView>(R.id.tv_content).movementMethod = LinkMovementMethod.getInstance()
        findViewById<TextView>(R.id.tv_content).text = span
        findViewById<TextView>(R.id.tv_refuse).setOnClickListener {
            dismiss()
            callback(false)
        }
        findViewById<TextView>(R.id.tv_accept).setOnClickListener {
            dismiss()
            callback(true)
        }
    }

    override fun getImplLayoutId(): Int {
        return R.layout.pop_protocol
    }

    /**
     * true selects the privacy policy title and protect.html, and false selects the service
     * agreement and service.html; both open the /user/webview route with type 1.
     */
    private fun toProtocolInfo(type: Boolean) {
        ARouter
            .getInstance()
            .build("/user/webview")
            .withString("title", if (type) "隐私政策" else "服务协议")
            .withString(
                "uri",
                if (type) "file:///android_asset/protect.html"
                else "file:///android_asset/service.html"
            )
            .withInt("type", 1)
            .navigation()
    }
}
