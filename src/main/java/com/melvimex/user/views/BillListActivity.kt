/*
 * Shows the bill list as five tabs, each a BillFragment built with its own filter argument and
 * attached to a view pager through SlidingTabLayout, and passes activity results on to those
 * fragments.
 */
package com.melvimex.user.views

import android.content.Intent
import android.widget.ImageView

import androidx.fragment.app.Fragment

import com.alibaba.android.arouter.facade.annotation.Route
import com.melvimex.base.view.activity.BaseActivity
import com.melvimex.comm.arouter.UserRouter
import com.melvimex.user.R
import com.flyco.tablayout.SlidingTabLayout

import java.util.ArrayList

@Route(path = UserRouter.ACTIVITY_BILL)
class BillListActivity : BaseActivity() {
    var list = ArrayList<Fragment>()
    override val layoutId: Int
        get() = R.layout.activity_bill_list

    override fun binds() {
        findViewById<ImageView>(R.id.order_back).setOnClickListener {
            finish()
        }
        // Order matters: each newTab argument pairs by index with the title at the same position
        // in the array below, so the empty string goes with the first tab and "4" with the last.
        list.add(BillFragment.newTab(""))
        list.add(BillFragment.newTab("0"))
        list.add(BillFragment.newTab("12"))
        list.add(BillFragment.newTab("3"))
        list.add(BillFragment.newTab("4"))
        findViewById<SlidingTabLayout>(R.id.tabLayout).setViewPager(
            findViewById(R.id.viewPager),
            arrayOf("全部", "待付款", "待收货/服务", "已完成", "已取消"),
            this, list
        )
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The tabs open the detail with this activity, so its result is theirs.
        list.filter { it.view != null }.forEach { it.onActivityResult(requestCode, resultCode, data) }
    }

}
