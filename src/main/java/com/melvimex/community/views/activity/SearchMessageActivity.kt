/*
 * Reuses the history screen's loading but shows nothing until a keyword is typed, then lists
 * matches from the loaded messages.
 */
package com.melvimex.community.views.activity

import android.content.Context
import android.view.View
import androidx.core.widget.doAfterTextChanged
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum
import kotlinx.android.synthetic.main.activity_message_history.*

/** Searches the chat history of one session: the messages whose text holds the keyword. */
class SearchMessageActivity : MessageHistoryActivity() {

    companion object {
        fun start(context: Context, sessionId: String, sessionType: SessionTypeEnum) {
            context.startActivity(intent(context, SearchMessageActivity::class.java, sessionId, sessionType))
        }
    }

    override fun binds() {
        super.binds()
        et_search.visibility = View.VISIBLE
        // An empty box clears the list; matching is a case-sensitive substring search, and
        // messages with no text never match.
        et_search.doAfterTextChanged { key ->
            show(if (key.isNullOrEmpty()) emptyList() else messages.filter { it.content?.contains(key) == true })
        }
    }

    // Keeps the whole history from appearing when it loads.
    override fun onLoaded() {}
}
