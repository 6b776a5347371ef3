package com.melvimex.util.filter

import android.text.InputFilter
import android.text.Spanned

/**
 * Keeps a money field valid while typing: digits with at most one point, at most two decimals,
 * and at most [maxValue].
 */
class EditInputFilter(private val maxValue: Double = 9_999_999.99) : InputFilter {

    override fun filter(source: CharSequence, start: Int, end: Int, dest: Spanned, dstart: Int, dend: Int): CharSequence? {
        val result = StringBuilder(dest).replace(dstart, dend, source.subSequence(start, end).toString()).toString()
        if (result.isEmpty()) return null
        if (!Regex("^\\d*(\\.\\d{0,2})?$").matches(result)) return ""
        val value = if (result == ".") 0.0 else result.toDoubleOrNull() ?: return ""
        return if (value > maxValue) "" else null
    }
}
