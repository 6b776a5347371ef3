/*
 * Shows short messages, either as a plain Android toast through the application instance or as
 * Sneaker banners styled as a warning, an error or a success. Each Sneaker helper picks a
 * Sneaker.with overload from the runtime type of its target, and the extension functions pass
 * their receiver to those helpers.
 */
package com.melvimex.base.utils

import android.app.Activity
import android.content.Context
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.Fragment
import com.melvimex.base.BaseApplication
import com.irozon.sneaker.Sneaker

/**
 * The function is inline, so the message lambda is inlined at the call site and runs only here;
 * the !! throws if BaseApplication.INSTANCE has not been set.
 */
inline fun toast(value: () -> String) {
    Toast.makeText(BaseApplication.INSTANCE!!, value(), Toast.LENGTH_SHORT).show()
}

fun toast(context: Context, value: String) {

}

/**
 * 警告
 */
@Deprecated("use toastWaring with no context", ReplaceWith("toastWaring(msg)", "import com.melvimex.base.utils.toastWaring"))
fun toastWaring(context: Any, content: String) {
    // The branches are checked in order. A target that is not an Activity, Fragment or ViewGroup
    // gives null, so the safe calls below show nothing.
    val sneaker: Sneaker? = when {
        context is Activity -> Sneaker.with(context)
        context is Fragment -> Sneaker.with(context)
        context is ViewGroup -> Sneaker.with(context)
        else -> null
    }

    sneaker?.setMessage(content)?.sneakWarning()
}

/**
 * This call has two arguments, so it resolves to the deprecated helper that takes Any and not to
 * this extension.
 */
fun Activity.toastWaring(msg: String) = toastWaring(this, msg)

fun Activity.toastWaring(msgRes: Int) = toastWaring(this, getString(msgRes))

/**
 * Unlike the other Fragment extensions, this one passes the host activity, so the banner attaches
 * to the Activity. The !! throws if the fragment is not attached.
 */
fun Fragment.toastWaring(msg: String) = toastWaring(this.activity!!, msg)

fun ViewGroup.toastWaring(msg: String) = toastWaring(this, msg)

/**
 * 错误信息
 */
@Deprecated("use toastError with no context", ReplaceWith("toastError(msg)", "import com.melvimex.base.utils.toastError"))
fun toastError(context: Any, content: String) {
    // This uses the same type dispatch as toastWaring, and only the final sneakError style
    // differs.
    val sneaker: Sneaker? = when {
        context is Activity -> Sneaker.with(context)
        context is Fragment -> Sneaker.with(context)
        context is ViewGroup -> Sneaker.with(context)
        else -> null
    }

    sneaker?.setMessage(content)?.sneakError()
}

fun Activity.toastError(msg: String) = toastError(this, msg)

fun Fragment.toastError(msg: String) = toastError(this, msg)

fun ViewGroup.toastError(msg: String) = toastError(this, msg)

/**
 * 成功信息
 */
@Deprecated("use toastSuccess with no context", ReplaceWith("toastSuccess(msg)", "import com.melvimex.base.utils.toastSuccess"))
fun toastSuccess(context: Any, content: String) {
    // This uses the same type dispatch again, ending in the success style.
    val sneaker: Sneaker? = when {
        context is Activity -> Sneaker.with(context)
        context is Fragment -> Sneaker.with(context)
        context is ViewGroup -> Sneaker.with(context)
        else -> null
    }

    sneaker?.setMessage(content)?.sneakSuccess()
}

fun Activity.toastSuccess(msg: String) = toastSuccess(this, msg)

fun Fragment.toastSuccess(msg: String) = toastSuccess(this, msg)

fun ViewGroup.toastSuccess(msg: String) = toastSuccess(this, msg)
