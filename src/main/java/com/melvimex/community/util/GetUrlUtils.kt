/*
 * Marks the web addresses in a text as links and makes them open on tap.
 */
package com.melvimex.community.util

import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.text.util.Linkify
import android.widget.TextView

/** Shows a text with its web addresses as tappable links. */
object GetUrlUtils {
    fun getTextUrl(textView: TextView, text: String) {
        val spannable = SpannableString(text)
        Linkify.addLinks(spannable, Linkify.WEB_URLS)
        textView.text = spannable
        // Without this movement method the link spans would show but not react to taps.
        textView.movementMethod = LinkMovementMethod.getInstance()
    }
}
