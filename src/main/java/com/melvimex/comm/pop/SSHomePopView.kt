/*
 * Builds a popup menu view from a layout whose four entries each report a numeric code to the
 * caller's callback. The constructor needs an AppCompatActivity or Fragment as context to get a
 * lifecycle owner, and throws otherwise. Every click stream is throttled and auto-disposed when
 * that owner reaches ON_DESTROY. In mall mode the last entry gets a different icon and label and
 * reports 3 instead of 4.
 */
package com.melvimex.comm.pop

import android.content.Context
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner

import com.melvimex.base.ext.reactivex.clicksThrottleFirst
import com.melvimex.comm.R
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider
import kotlinx.android.synthetic.main.comm_pop_home_action.view.*

/**
 * 消息列表菜单弹窗
 *
 */
class SSHomePopView(
    context: Context,
    val isMall: Boolean = false,
    val onClick: (type: Int) -> Unit
) : LinearLayout(context) {

    private val mScopeProvider: AndroidLifecycleScopeProvider
    private val mLifecycleOwner: LifecycleOwner

    init {
        // Any other context type throws before inflation, so this view cannot be built from an
        // application context.
        val isFragment = context is Fragment
        val isActivity = context is AppCompatActivity
        if (isFragment || isActivity) {
            mLifecycleOwner = if (isFragment) context as LifecycleOwner else context as AppCompatActivity
            mScopeProvider = AndroidLifecycleScopeProvider.from(mLifecycleOwner, Lifecycle.Event.ON_DESTROY)
        } else {
            throw RuntimeException("please init SSHomePopView attach fragment or AppCompatActivity...")
        }
        // Inflation must come before touching tv_last or wiring clicks, since those synthetic
        // views come from this layout.
        View.inflate(context, R.layout.comm_pop_home_action, this)
        if (isMall) {
            resources.getDrawable(R.mipmap.ic_home_action_topic).run {
                // setCompoundDrawables draws nothing without explicit bounds, so the drawable's
                // minimum size is applied here.
                setBounds(0, 0, minimumWidth, minimumHeight)
                tv_last.setCompoundDrawables(this, null, null, null)
                tv_last.text = "芝麻热话"
            }
        }
        addClickEvents()
    }

    private fun addClickEvents() {
        // 发起扫描
        tv_scan.clicksThrottleFirst()
            .`as`(AutoDispose.autoDisposable(mScopeProvider))
            .subscribe { onClick.invoke(0) }

        // 添加好友
        tv_add_friend.clicksThrottleFirst()
            .`as`(AutoDispose.autoDisposable(mScopeProvider))
            .subscribe { onClick.invoke(1) }

        // 创建群聊
        tv_create_team.clicksThrottleFirst()
            .`as`(AutoDispose.autoDisposable(mScopeProvider))
            .subscribe { onClick.invoke(2) }

        // Reports 3 in mall mode and 4 otherwise, matching the relabelled entry.
        tv_last.clicksThrottleFirst()
            .`as`(AutoDispose.autoDisposable(mScopeProvider))
            .subscribe {
                if (isMall) {
                    onClick.invoke(3)
                } else {
                    onClick.invoke(4)
                }
            }
    }
}
