/*
 * Two message-service observers and the recent-contacts change hook all lead to refresh, which
 * queries the recent chats and rebuilds the list through show. The notice stream only replaces
 * unread and calls show. The list rows are two fixed entries followed by contacts in the same
 * order, so a row index minus two picks the contact. The observers are registered in onViewCreated
 * and removed in onDestroyView using the same objects.
 */
package com.melvimex.community.views.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ListView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer as LiveObserver
import com.alibaba.android.arouter.launcher.ARouter
import com.melvimex.base.bus.LiveDataBus
import com.melvimex.base.utils.RxSchedulers
import com.melvimex.comm.arouter.CommunityRouter
import com.melvimex.comm.arouter.ISystemNoticeService
import com.melvimex.comm.entity.UnreadNum
import com.netease.nim.uikit.api.NimUIKit
import com.netease.nim.uikit.business.session.viewholder.MsgViewHolderText
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.Observer
import com.netease.nimlib.sdk.RequestCallback
import com.netease.nimlib.sdk.msg.MsgService
import com.netease.nimlib.sdk.msg.MsgServiceObserve
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum
import com.netease.nimlib.sdk.msg.model.RecentContact
import com.netease.nimlib.sdk.team.TeamService
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider

/**
 * The start screen of the community tab's nested navigation: entries for the contacts and the
 * notices (with the unread counts the notice service holds), then the logged-in user's recent
 * chats, newest first (name and last message); a tap opens the screen or the chat. [refresh]
 * reloads the chats (the home tab calls it when another user logs in); the header's "scroll"
 * event brings the list back to its top.
 */
class CommunityRecentContactFragment : Fragment() {

    private val contacts = ArrayList<RecentContact>()
    private var unread: UnreadNum? = null
    private lateinit var adapter: ArrayAdapter<String>

    /**
     * Kept as fields because unregistering needs the very objects that were registered.
     */
    private val contactObserver = Observer<List<RecentContact>> { refresh() }
    private val changeObserver = Runnable { refresh() }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        adapter = ArrayAdapter(requireContext(), android.R.layout.simple_list_item_1, ArrayList())
        return ListView(requireContext()).apply {
            adapter = this@CommunityRecentContactFragment.adapter
            setOnItemClickListener { _, _, position, _ ->
                if (position < 2) {
                    ARouter.getInstance().build(if (position == 0) CommunityRouter.ACTIVITY_CONTACT else CommunityRouter.ACTIVITY_SYSTEM_NOTICE).navigation()
                    return@setOnItemClickListener
                }
                // For example, position 2 is the first chat, contacts[0].
                val contact = contacts[position - 2]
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
        // Disposed with the view's lifecycle, so updates stop once the view is destroyed.
        ARouter.getInstance().navigation(ISystemNoticeService::class.java).observableSystemNotice().observeOn(RxSchedulers.ui)
            .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(viewLifecycleOwner)))
            .subscribe { unread = it.data; show() }
        LiveDataBus.get().with("scroll", Any::class.java).observe(viewLifecycleOwner, LiveObserver { (view as ListView).setSelection(0) })
        // Loads the chats once right away instead of waiting for the first change notification.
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
                    // A reply that arrives after the view is gone is dropped instead of touching
                    // the list.
                    if (view == null) return
                    contacts.clear()
                    // Sorted here by time, newest first, whatever order the service returns.
                    contacts.addAll(result.orEmpty().sortedByDescending { it.time })
                    show()
                }

                override fun onFailed(code: Int) {}

                override fun onException(exception: Throwable?) {}
            })
    }

    private fun show() {
        adapter.clear()
        adapter.add("通讯录")
        // Without unread data the row is the bare label. A missing like or comment count shows as
        // 0, so zan 3 with no cmt reads 赞 3  评论 0.
        adapter.add("通知" + unread?.let { "\n赞 ${it.zan ?: 0}  评论 ${it.cmt ?: 0}" }.orEmpty())
        // A null label from MsgViewHolderText leaves the name line and an empty second line.
        adapter.addAll(contacts.map { name(it) + "\n" + (MsgViewHolderText.label(it.msgType, it.content) ?: "") })
    }

    private fun name(contact: RecentContact): String =
        if (contact.sessionType == SessionTypeEnum.Team) {
            // Teams and users not known locally fall back to the raw contact id.
            NIMClient.getService(TeamService::class.java).queryTeamBlock(contact.contactId)?.name ?: contact.contactId
        } else {
            NimUIKit.getUserInfoProvider().getUserInfo(contact.contactId)?.name ?: contact.contactId
        }
}
