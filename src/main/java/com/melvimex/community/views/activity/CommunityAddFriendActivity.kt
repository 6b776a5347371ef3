/*
 * Hosts two search tabs in a pager, users and groups, each a CommunitySearchFragment, with the
 * second one created with the flag set.
 */
package com.melvimex.community.views.activity

import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager

import com.alibaba.android.arouter.facade.annotation.Route
import com.melvimex.base.view.activity.BaseActivity
import com.melvimex.comm.arouter.CommunityRouter
import com.melvimex.community.R
import com.melvimex.community.views.fragment.CommunitySearchFragment
import com.flyco.tablayout.SlidingTabLayout

/**
 * 文件描述：添加好友
 */
@Route(path = CommunityRouter.ACTIVITY_ADD_FRIEND)
class CommunityAddFriendActivity : BaseActivity() {

    override val layoutId = R.layout.activity_community_add_friend

    private val fragments = ArrayList<Fragment>()

    override fun binds() {
        setAppTitle("搜索")
        initTabAndFragments()
    }

    /**
     * The tab layout pairs the titles with the fragments by position, so the two must stay in the
     * same order.
     */
    private fun initTabAndFragments() {
        fragments.add(CommunitySearchFragment.create())
        fragments.add(CommunitySearchFragment.create(true))
        findViewById<SlidingTabLayout>(R.id.tablayout)
                .setViewPager(findViewById<ViewPager>(R.id.viewPager), arrayOf("搜用户", "搜群"), this, fragments)
    }
}
