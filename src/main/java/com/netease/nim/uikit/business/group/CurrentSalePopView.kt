/*
 * Builds a card view for one group-sale offer, filling image, title, tip, prices, count and tag
 * from the given GroupSale and passing that GroupSale to onClick when the card is tapped. The
 * constructor ties the click subscription to the lifecycle of a Fragment or AppCompatActivity
 * context, so it is disposed at ON_DESTROY. Inside init, the lifecycle owner and scope provider
 * are set up first, then the layout is inflated into this view, and only then are the click wiring
 * and text filling done, since both look up the inflated children.
 */
package com.netease.nim.uikit.business.group

import android.content.Context
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner

import com.melvimex.base.ext.reactivex.clicksThrottleFirst
import com.melvimex.comm.ext.strikeMid
import com.melvimex.comm.image.GlideHelper
import com.netease.nim.uikit.R
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider

class CurrentSalePopView(
    context: Context,
    private val groupSale: GroupSale,
    val onClick: (groupSale: GroupSale) -> Unit
) : LinearLayout(context) {
    private val mLifecycleOwner: LifecycleOwner
    private val mScopeProvider: AndroidLifecycleScopeProvider

    init {
        // Any other kind of context is rejected with a RuntimeException before any view is built.
        if (context !is Fragment && context !is AppCompatActivity) {
            throw RuntimeException("please init SSHomePopView attach fragment or AppCompatActivity...")
        }
        mLifecycleOwner = if (context is Fragment) {
            context
        } else {
            (context as AppCompatActivity)
        }
        // Subscriptions made through this provider end when the owner reaches ON_DESTROY.
        mScopeProvider = AndroidLifecycleScopeProvider.from(mLifecycleOwner, Lifecycle.Event.ON_DESTROY)

        // Inflation must come before addClickEvents and refreshGroupInfo, because both find their
        // views with findViewById on this layout.
        View.inflate(context, R.layout.pop_layout_group_current_sale, this)

        addClickEvents()
        findViewById<TextView>(R.id.tv_goods_price_market).strikeMid()
        refreshGroupInfo(groupSale);
    }

    private fun refreshGroupInfo(groupSale: GroupSale) {
        GlideHelper.showPic(context, findViewById(R.id.iv_goods_img), groupSale.cover)
        findViewById<TextView>(R.id.tv_goods_name).text = groupSale.title
        findViewById<TextView>(R.id.title).text = groupSale.tip
        findViewById<TextView>(R.id.tv_goods_price_group).text = "¥${groupSale.groupPrice}"
        findViewById<TextView>(R.id.tv_goods_num).text = "共(${groupSale.total})份"
        findViewById<TextView>(R.id.tv_goods_price_market).text = "¥${groupSale.marketPrice}"
        // A null tag falls back to the default label.
        findViewById<TextView>(R.id.tv_tag).text = groupSale.tag ?: "芝麻团购"
    }

    private fun addClickEvents() {
        // The click stream is bound through AutoDispose to mScopeProvider, so onClick is not
        // called after the owner is destroyed.
        findViewById<ConstraintLayout>(R.id.cl_group)
            .clicksThrottleFirst()
            .`as`(AutoDispose.autoDisposable(mScopeProvider))
            .subscribe {
                onClick.invoke(groupSale)
            }
    }
}
