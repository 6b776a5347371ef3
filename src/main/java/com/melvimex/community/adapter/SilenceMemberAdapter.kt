/*
 * Binds a mutable list of SilenceMember rows, looking each account up in the UI kit's user info
 * provider for name and avatar. The switch listener is detached before the saved state is applied,
 * so binding never reports a change and only a user's flip reaches the mute listener.
 */
package com.melvimex.community.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.melvimex.comm.image.GlideHelper
import com.melvimex.community.R
import com.melvimex.community.entity.SilenceMember
import com.netease.nim.uikit.api.NimUIKit

/**
 * The team members of SilenceMemberActivity, each with a mute switch; flipping it reports the
 * member's account, the new state and the row to [OnMemberMuteListener].
 */
class SilenceMemberAdapter(
    recyclerView: RecyclerView,
    private val layoutRes: Int,
    private val data: MutableList<SilenceMember>
) : RecyclerView.Adapter<SilenceMemberAdapter.Holder>() {

    interface OnMemberMuteListener {
        fun onMute(account: String?, isMute: Boolean, position: Int)
    }

    private var listener: OnMemberMuteListener? = null

    fun setOnMemberMuteListener(listener: OnMemberMuteListener) {
        this.listener = listener
    }

    /**
     * Returns null for a position outside the list instead of throwing.
     */
    fun getItem(position: Int): SilenceMember? = data.getOrNull(position)

    override fun getItemCount(): Int = data.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
        Holder(LayoutInflater.from(parent.context).inflate(layoutRes, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val member = data[position].teamMember
        val user = NimUIKit.getUserInfoProvider().getUserInfo(member.account)
        // A non-empty team nickname wins, then the user's name, then the raw account; an empty
        // nickname with no user info shows the account.
        holder.name.text = member.teamNick?.takeIf { it.isNotEmpty() } ?: user?.name ?: member.account
        // With no user info the avatar helper receives an empty string.
        GlideHelper.showUserAvatar(holder.itemView.context, holder.avatar, user?.avatar ?: "")
        holder.mute.setOnCheckedChangeListener(null)
        holder.mute.isChecked = data[position].isMute
        holder.mute.setOnCheckedChangeListener { _, isChecked ->
            listener?.onMute(member.account, isChecked, holder.adapterPosition)
        }
    }

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val avatar: ImageView = view.findViewById(R.id.iv_avatar)
        val name: TextView = view.findViewById(R.id.tv_name)
        val mute: CompoundButton = view.findViewById(R.id.switch_mute)
    }
}
