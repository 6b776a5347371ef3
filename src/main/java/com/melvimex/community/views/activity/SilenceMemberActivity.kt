/*
 * Lists the muted members of one team, lets the user mute or unmute each one, and filters the list
 * by display name. binds must start by injecting teamId, because the mute query and each later
 * mute call use it. Muted members are loaded once from the NIM TeamService and wrapped into
 * silenceMembers. The adapter holds searchMembers, which is rewritten in place on each filter and
 * then redrawn. Both lists share the same SilenceMember objects, so a mute change made while
 * filtering is still there when the filter is cleared.
 */
package com.melvimex.community.views.activity

import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher

import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager

import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.melvimex.base.view.activity.BaseActivity
import com.melvimex.comm.arouter.CommunityRouter
import com.melvimex.community.R
import com.melvimex.community.adapter.SilenceMemberAdapter
import com.melvimex.community.entity.SilenceMember
import com.netease.nim.uikit.api.NimUIKit
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.team.TeamService

import kotlinx.android.synthetic.main.activity_silence_member.*

@Route(path = CommunityRouter.ACTIVITY_MUTE_MEMBER)
class SilenceMemberActivity : BaseActivity() {

    // Filled in by ARouter from the "teamId" extra
    @JvmField
    var teamId: String? = null
    private var adapter: SilenceMemberAdapter? = null
    // This exact list instance is what the adapter shows, so filtering clears and refills it
    // instead of assigning a new list.
    private val searchMembers = ArrayList<SilenceMember>()
    // Full set loaded once in binds; every search starts from it.
    private val silenceMembers = ArrayList<SilenceMember>()
    override val layoutId: Int = R.layout.activity_silence_member

    override fun binds() {
        // teamId stays null until this injection runs, so it has to come before the query below.
        ARouter.getInstance().inject(this)
        setAppTitle("禁言成员")
        val teamMembers = NIMClient.getService(TeamService::class.java).queryMutedTeamMembers(teamId).toList()
        teamMembers.forEach {
            SilenceMember().apply {
                this.isMute = it.isMute
                this.teamMember = it
                silenceMembers.add(this)
            }
        }
        // Before any search, every muted member is shown.
        searchMembers.addAll(silenceMembers)
        adapter = SilenceMemberAdapter(recyclerView, R.layout.item_im_user_silence, searchMembers)
        recyclerView.adapter = adapter
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.itemAnimator = null
        recyclerView.addItemDecoration(DividerItemDecoration(this, DividerItemDecoration.VERTICAL))
        refreshLayout.setEnableLoadMore(false)
        // Pull-to-refresh only closes the spinner; it does not query the team again.
        refreshLayout.setOnRefreshListener {
            refreshLayout.finishRefresh()
        }
        adapter!!.setOnMemberMuteListener(object : SilenceMemberAdapter.OnMemberMuteListener {
            override fun onMute(account: String?, isMute: Boolean, position: Int) {
                // The result returned by muteTeamMember is ignored, so the local item below is
                // changed right away whether or not the server call succeeds.
                NIMClient.getService(TeamService::class.java).muteTeamMember(teamId, account, isMute)
                // position indexes searchMembers, whose items are shared with silenceMembers, so
                // the new state remains after the filter changes.
                adapter!!.getItem(position)!!.isMute = isMute
                adapter!!.notifyItemChanged(position)
            }
        }
        )
        et_search.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
                searchByMembers(s.toString())
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            }
        }
        )
    }

    // An empty key restores the full list. Otherwise a member is kept when its user-info name
    // contains the key, ignoring case; for example, "li" matches "Alice". A member with no user
    // info is dropped whenever the key is not empty.
    private fun searchByMembers(key: String) {
        searchMembers.clear()
        if (TextUtils.isEmpty(key)) {
            searchMembers.addAll(silenceMembers)
        } else {
            silenceMembers.forEach {
                val member = NimUIKit.getUserInfoProvider().getUserInfo(it.teamMember.account)
                if (member != null && member.name.toLowerCase().contains(key.toLowerCase())) {
                    searchMembers.add(it)
                }
            }
        }
        adapter!!.notifyDataSetChanged()
    }
}
