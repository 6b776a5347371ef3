/*
 * Partial-shadow popup view that adds no content or behaviour of its own.
 */
package com.netease.nim.uikit.common.ui.dialog

import android.annotation.SuppressLint
import android.content.Context
import com.lxj.xpopup.impl.PartShadowPopupView

@SuppressLint("ViewConstructor")
class EventPop(context: Context) : PartShadowPopupView(context) {
}
