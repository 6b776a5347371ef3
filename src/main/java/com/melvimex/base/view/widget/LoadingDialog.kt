/*
 * A centred popup from the XPopup library whose content is the loading dialog layout.
 */
package com.melvimex.base.view.widget

import android.content.Context

import com.melvimex.base.R
import com.lxj.xpopup.core.CenterPopupView

class LoadingDialog(context: Context) : CenterPopupView(context) {
    override fun getImplLayoutId(): Int {
        return R.layout.layout_loading_dialog
    }
}
