/*
 * Builds a loading popup without showing it; it has no shadow background, and touches outside it
 * cannot dismiss it.
 */
package com.melvimex.base.view.dialog

import android.content.Context
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.BasePopupView

object LoadingDialog {

    fun init(context: Context): BasePopupView {
        return XPopup.Builder(context)
            .hasShadowBg(false)
            .dismissOnTouchOutside(false)
            .asCustom(com.melvimex.base.view.widget.LoadingDialog(context))
    }
}
