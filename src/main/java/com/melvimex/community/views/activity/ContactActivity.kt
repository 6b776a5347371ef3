/*
 * Shows a contacts screen whose ViewPager holds three fragments: friend applies, contacts and team
 * list. SlidingTabLayout binds the pager to those fragments and labels the tabs with the matching
 * title array. The options menu has one handled item, which navigates by ARouter path.
 */
package com.melvimex.community.views.activity

import android.view.Menu
import android.view.MenuItem
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.melvimex.base.view.activity.BaseActivity
import com.melvimex.comm.arouter.CommunityRouter
import com.melvimex.community.R
import com.melvimex.community.views.fragment.CommunityAppliesFragment
import com.melvimex.community.views.fragment.CommunityTeamListFragment
import com.flyco.tablayout.SlidingTabLayout
import com.netease.nim.uikit.business.contact.ContactsFragment

@Route(path = CommunityRouter.ACTIVITY_CONTACT)
class ContactActivity : BaseActivity() {
    override val layoutId: Int
        get() = R.layout.activity_community_contact

    private val fragments = ArrayList<Fragment>()

    override fun binds() {
        // The order of the added fragments must match the order of the three tab titles passed
        // below, because the tab at each index labels the fragment at that index.
        fragments.add(CommunityAppliesFragment())
        fragments.add(ContactsFragment())
        fragments.add(CommunityTeamListFragment())

        findViewById<SlidingTabLayout>(R.id.tablayout)
            .setViewPager(
                findViewById<ViewPager>(R.id.viewPager),
                arrayOf("好友申请", "芝麻好友", "芝麻群聊"),
                this,
                fragments
            )
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.menu_community_contact, menu)
        return true
    }

    /**
     * After the handled item navigates, control still falls through to super, and its result is
     * returned for every item.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.item_scan -> {
                ARouter.getInstance().build("/community/im/blacklist")
                    .navigation()
            }
        }
        return super.onOptionsItemSelected(item)
    }
}
