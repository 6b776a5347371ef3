/*
 * Handles each Unit event from an Rx stream by opening a confirm dialog; only confirming it lets
 * ClearHistoryConfirmListener clear the history.
 */
package com.melvimex.community.views.activity

import com.melvimex.base.utils.showConfirmDialog

import io.reactivex.functions.Consumer

import kotlin.Unit

class ClearHistoryConsumer(val activity: TeamInfoActivity) : Consumer<Unit> {

    override fun accept(p1: Unit?) {
        activity.showConfirmDialog("\u63d0\u793a", "\u5220\u9664\u804a\u5929\u8bb0\u5f55", ClearHistoryConfirmListener(this))
    }
}
