/*
 * Helpers for a loading popup and for confirm, notice and input dialogs. Loading popups are kept
 * per Fragment in a WeakHashMap, so showLoading replaces an earlier one and dismissLoading closes
 * it, while weak keys let a discarded Fragment be collected without explicit removal. Each dialog
 * builder shows at once and returns the dialog so callers can dismiss it later.
 */
package com.melvimex.base.utils

import android.content.Context
import androidx.fragment.app.Fragment
import com.afollestad.materialdialogs.MaterialDialog
import com.melvimex.base.R
import com.melvimex.base.view.widget.LoadingDialog
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.BasePopupView
import com.lxj.xpopup.interfaces.OnConfirmListener
import com.lxj.xpopup.interfaces.OnInputConfirmListener

fun Fragment.showLoading() {
    // Dismiss any popup this Fragment already shows first, so repeated calls do not stack
    // spinners.
    shownLoading.remove(this)?.dismiss()
    // requireContext throws if the Fragment is not attached to a context.
    shownLoading[this] = XPopup.Builder(requireContext()).hasShadowBg(false).dismissOnTouchOutside(false)
        .asCustom(LoadingDialog(requireContext()))
        .show()
}

fun Fragment.dismissLoading() {
    shownLoading.remove(this)?.dismiss()
}

private val shownLoading = java.util.WeakHashMap<Fragment, BasePopupView>()

fun confirmDialog(context: Context, title: String, content: String, confirmListener: OnConfirmListener): MaterialDialog {
    val dialog = MaterialDialog(context)
    dialog.title(text = title)
    dialog.message(text = content)
    dialog.positiveButton(R.string.confirm) {
        confirmListener.onConfirm()
    }
    dialog.negativeButton(R.string.cancel)
    dialog.show()
    return dialog
}

fun Context.showConfirmDialog(title: String, content: String, confirmListener: OnConfirmListener): MaterialDialog {
    val dialog = MaterialDialog(this)
    dialog.title(text = title)
    dialog.message(text = content)
    dialog.positiveButton(R.string.confirm) {
        confirmListener.onConfirm()
    }
    dialog.negativeButton(R.string.cancel)
    dialog.show()
    return dialog
}

fun Context.showNoticeDialog(title: String, content: String, confirm: () -> Unit): MaterialDialog {
    val dialog = MaterialDialog(this)
    // Notice dialogs have no cancel button and ignore taps outside, so the user is steered to
    // confirm.
    dialog.cancelOnTouchOutside(false)
    dialog.title(text = title)
    dialog.message(text = content)
    dialog.positiveButton(R.string.confirm) {
        confirm.invoke()
    }
    dialog.show()

    return dialog
}

/**
 * input pre-fills the field and hint shows while it is empty; the soft keyboard opens
 * automatically.
 */
fun Context.showInputDialog(title: String, content: String, hint: String, input: String? = "", listener: OnInputConfirmListener): BasePopupView {
    return XPopup.Builder(this)
        .autoOpenSoftInput(true)
        .asInputConfirm(title, content, input, hint, listener).show()
}
