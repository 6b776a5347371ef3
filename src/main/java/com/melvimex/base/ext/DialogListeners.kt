/*
 * Single-method callbacks for the dialog helpers, declared as fun interfaces so Kotlin callers can
 * pass lambdas.
 */
package com.melvimex.base.ext

import java.util.Calendar

/**
 * Gets the index of the item tapped in a list sheet (showBottomShell and its siblings).
 */
fun interface OnBottomShellOnclick {
    fun onItemClick(index: Int)
}

/**
 * Gets the date and time confirmed in showMaterialDatePickerDialog.
 */
fun interface OnDatePickerListener {
    fun onDatePick(c: Calendar)
}
