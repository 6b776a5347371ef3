package com.melvimex.user.views

import com.melvimex.base.view.activity.BaseActivity
import com.melvimex.user.R

/**
 * Only shows the bind-account layout; binds sets up nothing.
 */
class BindAccountActivity : BaseActivity() {
    override val layoutId: Int = R.layout.activity_bind_account

    override fun binds() {
    }
}
