/*
 * Routed screen that only inflates activity_bind_account; binds attaches no listeners or data, so
 * the layout is shown as is.
 */
package com.melvimex.user.views

import com.alibaba.android.arouter.facade.annotation.Route
import com.melvimex.base.view.activity.BaseActivity
import com.melvimex.comm.arouter.UserRouter
import com.melvimex.user.R

@Route(path = UserRouter.ACTIVITY_BIND)
class BindAccountActivity : BaseActivity() {
    override val layoutId: Int = R.layout.activity_bind_account

    override fun binds() {
    }
}
