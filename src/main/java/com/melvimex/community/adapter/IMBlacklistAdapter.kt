/*
 * Lists blacklisted NIM users by avatar and name. Clicks on a row open the user setup page, and
 * each click subscription is disposed when the hosting AppCompatActivity reaches ON_DESTROY.
 */
package com.melvimex.community.adapter

import android.widget.ImageView
import android.view.View

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Lifecycle

import com.alibaba.android.arouter.launcher.ARouter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.melvimex.base.ext.reactivex.clicksThrottleFirst
import com.melvimex.base.image.GlideApp
import com.melvimex.base.utils.toastWaring
import com.melvimex.community.R
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider

class IMBlacklistAdapter(data: List<NimUserInfo>) :
        BaseQuickAdapter<NimUserInfo, BaseViewHolder>(R.layout.item_im_team, data) {

    override fun convert(helper: BaseViewHolder, item: NimUserInfo) {
        GlideApp.with(mContext).load(item.avatar).placeholder(R.mipmap.nim_avatar_default).into(helper.getView<ImageView>(R.id.iv_avatar))
        helper.setText(R.id.tv_name, item.name)

        // mContext must be an AppCompatActivity, or this cast throws while binding.
        helper.getView<View>(R.id.ll_content).clicksThrottleFirst()
                .`as`(AutoDispose.autoDisposable<Unit>(AndroidLifecycleScopeProvider.from(mContext as AppCompatActivity, Lifecycle.Event.ON_DESTROY)))
                .subscribe {
                    try {
                        // The NIM account string must parse as a Long; a non-numeric account such
                        // as "abc" throws NumberFormatException, which the catch turns into a
                        // warning toast instead of navigating.
                        ARouter.getInstance().build("/community/user/setup").withLong("user_id",item.account.toLong()).navigation()
                    } catch (e: Exception) {
                        (mContext as AppCompatActivity).toastWaring("获取用户id失败")
                    }
                }
    }
}
