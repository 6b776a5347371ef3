package com.melvimex.community.views.activity

import com.melvimex.base.view.activity.BaseActivity
import com.melvimex.community.R

class TopicListActivity : BaseActivity() {
    override val layoutId: Int
        get() = R.layout.activity_topic_list

    /**
     * Only the layout is shown; nothing is bound.
     */
    override fun binds() {

    }
}
