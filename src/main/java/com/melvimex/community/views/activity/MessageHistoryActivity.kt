/*
 * Loads the stored messages of one session when the screen binds and lists each as the sender's
 * name plus its text. The loaded messages stay in messages, and onLoaded decides what appears. A
 * subclass can override onLoaded and call show with its own subset, as the search screen does.
 */
package com.melvimex.community.views.activity

import android.content.Context
import android.content.Intent
import android.widget.ArrayAdapter
import com.melvimex.base.view.activity.BaseActivity
import com.melvimex.community.R
import com.netease.nim.uikit.api.NimUIKit
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.RequestCallback
import com.netease.nimlib.sdk.msg.MessageBuilder
import com.netease.nimlib.sdk.msg.MsgService
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum
import com.netease.nimlib.sdk.msg.model.IMMessage
import com.netease.nimlib.sdk.msg.model.QueryDirectionEnum
import kotlinx.android.synthetic.main.activity_message_history.*

/** The chat history of one session (team or P2P), oldest first, one line per message. */
open class MessageHistoryActivity : BaseActivity() {

    companion object {
        const val EXTRA_SESSION_ID = "session_id"
        const val EXTRA_SESSION_TYPE = "session_type"

        fun start(context: Context, sessionId: String, sessionType: SessionTypeEnum) {
            context.startActivity(intent(context, MessageHistoryActivity::class.java, sessionId, sessionType))
        }

        /**
         * Internal so that subclasses' companions can build the same extras with their own
         * activity class.
         */
        internal fun intent(context: Context, cls: Class<*>, sessionId: String, sessionType: SessionTypeEnum) =
            Intent(context, cls).putExtra(EXTRA_SESSION_ID, sessionId).putExtra(EXTRA_SESSION_TYPE, sessionType)
    }

    override val layoutId: Int = R.layout.activity_message_history

    protected val messages = ArrayList<IMMessage>()
    private val adapter by lazy { ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, ArrayList()) }

    override fun binds() {
        setAppTitle("聊天记录")
        // Without a session id the screen closes at once.
        val sessionId = intent.getStringExtra(EXTRA_SESSION_ID) ?: return finish()
        // The type extra must be present; callers get it through intent(), which always sets both
        // extras.
        val sessionType = intent.getSerializableExtra(EXTRA_SESSION_TYPE) as SessionTypeEnum
        lv_messages.adapter = adapter
        // Asks for up to 100 older messages, counted from an empty anchor message of this session;
        // a failure or exception leaves the list empty.
        NIMClient.getService(MsgService::class.java)
            .queryMessageListEx(MessageBuilder.createEmptyMessage(sessionId, sessionType, 0), QueryDirectionEnum.QUERY_OLD, 100, true)
            .setCallback(object : RequestCallback<List<IMMessage>> {
                override fun onSuccess(result: List<IMMessage>?) {
                    // Cleared first so that a repeated callback replaces the list instead of
                    // adding to it.
                    messages.clear()
                    messages.addAll(result.orEmpty())
                    onLoaded()
                }

                override fun onFailed(code: Int) {}

                override fun onException(exception: Throwable?) {}
            })
    }

    protected open fun onLoaded() = show(messages)

    protected fun show(list: List<IMMessage>) {
        adapter.clear()
        // A sender with no known profile shows its account id, and a message with no text shows
        // only the name and the colon.
        adapter.addAll(list.map { (NimUIKit.getUserInfoProvider().getUserInfo(it.fromAccount)?.name ?: it.fromAccount) + "：" + (it.content ?: "") })
    }
}
