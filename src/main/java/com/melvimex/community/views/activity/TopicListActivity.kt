/*
 * Routed screen that only inflates activity_topic_list.
 */
package com.melvimex.community.views.activity

import com.alibaba.android.arouter.facade.annotation.Route
import com.melvimex.base.view.activity.BaseActivity
import com.melvimex.comm.arouter.CommunityRouter
import com.melvimex.community.R

@Route(path = CommunityRouter.ACTIVITY_TOPIC_List)
class TopicListActivity : BaseActivity() {
    override val layoutId: Int
        get() = R.layout.activity_topic_list

    /**
     * No data or listeners are attached here, so the screen shows only what the layout declares.
     */
    override fun binds() {

    }
}
