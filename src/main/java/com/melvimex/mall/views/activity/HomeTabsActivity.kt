/*
 * Shows a tabbed pager of mall pages. binds first lets ARouter fill fromGroup, then builds the
 * fragment list: only the mall page when fromGroup is true, four pages otherwise. It puts a
 * FragmentPagerAdapter over that list on the ViewPager linked to the TabLayout and gives each tab
 * a custom title view. A tab listener switches tab text between a selected style and an unselected
 * style, and the "tab" extra picks the starting page.
 */
package com.melvimex.mall.views.activity

import android.app.Activity
import android.content.Intent
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.melvimex.base.ext.reactivex.clicksThrottleFirst
import com.melvimex.base.view.activity.BaseActivity
import com.melvimex.base.view.fragment.BaseFragment
import com.melvimex.comm.arouter.MallRouter
import com.melvimex.mall.R
import com.melvimex.mall.views.fragment.HelpTab4Fragment
import com.melvimex.mall.views.fragment.MallTab1Fragment
import com.melvimex.mall.views.fragment.PropertyManagementTab3Fragment
import com.melvimex.mall.views.fragment.RushToBuyTab2Fragment
import com.google.android.material.tabs.TabLayout
import com.uber.autodispose.AutoDispose
import kotlinx.android.synthetic.main.activity_home_tabs.*

@Route(path = MallRouter.ACTIVITY_TABS)
class HomeTabsActivity : BaseActivity() {
    // Read from the "fromGroup" intent extra by the inject call in binds; stays false when the
    // extra is missing.
    @Autowired
    @JvmField
    var fromGroup: Boolean = false
    // getTabView indexes this by page position, so it needs at least as many entries as fragments;
    // binds shrinks it to one title when only one page exists.
    private var tabTitle = arrayOf("商城", "限时抢购", "物业家政", "帮助中心")
    internal var fragments = ArrayList<BaseFragment>()

    override val layoutId: Int
        get() = R.layout.activity_home_tabs

    override fun binds() {
        // Must run before fromGroup is read below, or the four-page layout would always be built.
        ARouter.getInstance().inject(this)

        fragments.add(MallTab1Fragment.newInstance(fromGroup))
        if (fromGroup) {
            tabTitle = arrayOf("商城")
        } else {
            fragments.add(RushToBuyTab2Fragment())
            fragments.add(PropertyManagementTab3Fragment())
            fragments.add(HelpTab4Fragment())
        }
        tabs.tabMode = TabLayout.MODE_SCROLLABLE
        // The tabs are built from the pager's adapter, so custom views can be attached only after
        // the adapter is assigned below.
        tabs.setupWithViewPager(viewPager)
        viewPager.adapter = object : FragmentPagerAdapter(supportFragmentManager) {
            override fun getItem(position: Int): Fragment {
                return fragments[position]
            }

            override fun getCount(): Int {
                return fragments.size
            }
        }
        for (i in fragments.indices) {
            tabs.getTabAt(i)!!.customView = getTabView(i)
        }
        tabs.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                // Selected tabs use 20sp bold text; onTabUnselected restores 14sp normal text in
                // the same color.
                tab.customView!!.findViewById<TextView>(R.id.text).textSize = 20f
                tab.customView!!.findViewById<TextView>(R.id.text).setTextColor(resources.getColor(R.color.text_333333))
                tab.customView!!.findViewById<TextView>(R.id.text).setTypeface(Typeface.defaultFromStyle(Typeface.BOLD))
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
                tab.customView!!.findViewById<TextView>(R.id.text).textSize = 14f
                tab.customView!!.findViewById<TextView>(R.id.text).setTextColor(resources.getColor(R.color.text_333333))
                tab.customView!!.findViewById<TextView>(R.id.text).setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL))
            }

            override fun onTabReselected(tab: TabLayout.Tab) {

            }
        })
        // A limit equal to the page count keeps every page alive, so switching tabs does not
        // recreate fragments; for example, 4 tabs give a limit of 4.
        viewPager.offscreenPageLimit = tabs.tabCount
        back.setOnClickListener { finish() }
        // Rapid clicks are throttled, and the subscription is disposed with the activity's scope.
        tv_coupon.clicksThrottleFirst()
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe { ARouter.getInstance().build("/mall/coupon").withInt("type", 1).navigation() }
        if (intent.getIntExtra("tab", 0) == 0) {
            // Move away and back so the selected style is applied to the first tab
            viewPager.currentItem = 1
            viewPager.currentItem = 0
        } else if (intent.getIntExtra("tab", 0) == 1) {
            viewPager.currentItem = 1
        } else if (intent.getIntExtra("tab", 0) == 2) {
            viewPager.currentItem = 2
        } else if (intent.getIntExtra("tab", 0) == 3) {
            viewPager.currentItem = 3
        }
    }

    private fun getTabView(i: Int): View {
        val view = LayoutInflater.from(this).inflate(R.layout.mall_top_tab_item, null, false)
        view.findViewById<TextView>(R.id.text).text = tabTitle[i]
        return view
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Closes this screen when the activity started with request code 1010 returns RESULT_OK.
        if (requestCode == 1010 && resultCode == Activity.RESULT_OK) {
            finish()
        }
    }
}
