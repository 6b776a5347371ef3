/*
 * A WebView that passes its content height, once, to a listener during drawing, so a host can size
 * itself after the page first renders.
 */
package com.melvimex.comm.widget.webview

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import android.webkit.WebView

class ExpandedWebview : WebView {

    interface WebViewHeightListener {
        fun onHeight(minHeight: Int)
    }

    /**
     * Cleared after the first report, so set it again before a later draw to get another height.
     */
    var onWebViewHeightListener: WebViewHeightListener? = null

    constructor(context: Context) : this(context, null) {

    }

    constructor(context: Context, attributeSet: AttributeSet? = null) : super(context, attributeSet) {}

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Report the content height once, then drop the listener
        onWebViewHeightListener?.let {
            it.onHeight(contentHeight)
            onWebViewHeightListener = null
        }
    }


}
