/*
 * Lists NIM teams in the shared item_im_team row and opens a team chat session on click. Like the
 * blacklist adapter, it ties each click subscription to the hosting AppCompatActivity's
 * ON_DESTROY, so mContext must be that activity type.
 */
package com.melvimex.community.adapter

import android.view.View
import android.widget.ImageView

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Lifecycle

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.melvimex.base.ext.reactivex.clicksThrottleFirst
import com.melvimex.base.image.GlideApp
import com.melvimex.community.R
import com.netease.nim.uikit.api.NimUIKit
import com.netease.nimlib.sdk.team.model.Team
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider

class IMTeamListAdapter(data: List<Team>) : BaseQuickAdapter<Team, BaseViewHolder>(R.layout.item_im_team, data) {

    override fun convert(helper: BaseViewHolder, item: Team) {
        GlideApp.with(mContext).load(item.icon).placeholder(R.mipmap.nim_team_avatar_default).into(helper.getView<ImageView>(R.id.iv_avatar))
        helper.setText(R.id.tv_name, item.name)

        helper.getView<View>(R.id.ll_content).clicksThrottleFirst()
                .`as`(AutoDispose.autoDisposable<Unit>(AndroidLifecycleScopeProvider.from(mContext as AppCompatActivity, Lifecycle.Event.ON_DESTROY)))
                .subscribe {
                    // Passes the team id straight to NimUIKit, which opens the chat for that team.
                    NimUIKit.startTeamSession(mContext, item.id)
                }

    }
}
