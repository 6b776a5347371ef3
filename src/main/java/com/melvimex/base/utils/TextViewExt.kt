/*
 * Appends the text and a newline, so each call begins the next on a fresh line.
 */
package com.melvimex.base.utils

import android.widget.TextView

fun TextView.appendLine(text: String) {
    append("$text\n")
}
