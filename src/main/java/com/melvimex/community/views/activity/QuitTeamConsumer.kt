/*
 * Checks membership before quitting. A member who is admin gets a warning toast instead of a
 * dialog, other members get a confirm dialog, and non-members get a different warning toast.
 */
package com.melvimex.community.views.activity

import com.melvimex.base.utils.showConfirmDialog
import com.melvimex.base.utils.toastWaring

import io.reactivex.functions.Consumer

import kotlin.Unit

class QuitTeamConsumer(val activity: TeamInfoActivity) : Consumer<Unit> {

    override fun accept(t: Unit?) {
        if (activity.mTeam.isMyTeam()) {
            // An admin is stopped here, so only members who are not admin reach
            // QuitTeamConfirmListener.
            if (activity.isSelfAdmin) {
                activity.toastWaring("\u8bf7\u5148\u79fb\u4ea4\u7fa4\u4e3b")
            }else {
                activity.showConfirmDialog("\u63d0\u793a", "\u786e\u8ba4\u9000\u8be5\u7fa4\u804a\u5417", QuitTeamConfirmListener(this))
            }
        } else {
            activity.toastWaring("\u4f60\u5df2\u4e0d\u5728\u6b64\u7fa4\u4e2d")
        }
    }
}
