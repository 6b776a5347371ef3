package com.melvimex.community.views.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ListView
import androidx.fragment.app.Fragment
import com.netease.nim.uikit.api.NimUIKit
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.Observer
import com.netease.nimlib.sdk.RequestCallback
import com.netease.nimlib.sdk.msg.MsgService
import com.netease.nimlib.sdk.msg.MsgServiceObserve
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum
import com.netease.nimlib.sdk.msg.model.RecentContact
import com.netease.nimlib.sdk.team.TeamService

/**
 * The start screen of the community tab's nested navigation: the logged-in user's recent chats,
 * newest first (name and last message); a tap opens the chat. [refresh] reloads them (the home
 * tab calls it when another user logs in).
 */
class CommunityRecentContactFragment : Fragment() {

    private val contacts = ArrayList<RecentContact>()
    private lateinit var adapter: ArrayAdapter<String>

    private val contactObserver = Observer<List<RecentContact>> { refresh() }
    private val changeObserver = Runnable { refresh() }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        adapter = ArrayAdapter(requireContext(), android.R.layout.simple_list_item_1, ArrayList())
        return ListView(requireContext()).apply {
            adapter = this@CommunityRecentContactFragment.adapter
            setOnItemClickListener { _, _, position, _ ->
                val contact = contacts[position]
                if (contact.sessionType == SessionTypeEnum.Team) {
                    NimUIKit.startTeamSession(requireContext(), contact.contactId)
                } else {
                    NimUIKit.startP2PSession(requireContext(), contact.contactId)
                }
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        NIMClient.getService(MsgServiceObserve::class.java).observeRecentContact(contactObserver, true)
        NimUIKit.observeRecentContactsChanged(changeObserver, true)
        refresh()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        NIMClient.getService(MsgServiceObserve::class.java).observeRecentContact(contactObserver, false)
        NimUIKit.observeRecentContactsChanged(changeObserver, false)
    }

    fun refresh() {
        NIMClient.getService(MsgService::class.java).queryRecentContacts()
            .setCallback(object : RequestCallback<List<RecentContact>> {
                override fun onSuccess(result: List<RecentContact>?) {
                    if (view == null) return
                    contacts.clear()
                    contacts.addAll(result.orEmpty().sortedByDescending { it.time })
                    adapter.clear()
                    adapter.addAll(contacts.map { name(it) + "\n" + (it.content ?: "") })
                }

                override fun onFailed(code: Int) {}

                override fun onException(exception: Throwable?) {}
            })
    }

    private fun name(contact: RecentContact): String =
        if (contact.sessionType == SessionTypeEnum.Team) {
            NIMClient.getService(TeamService::class.java).queryTeamBlock(contact.contactId)?.name ?: contact.contactId
        } else {
            NimUIKit.getUserInfoProvider().getUserInfo(contact.contactId)?.name ?: contact.contactId
        }
}
