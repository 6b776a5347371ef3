package com.melvimex.community.views.activity

import android.content.Context
import android.os.Bundle
import android.widget.EditText
import androidx.core.widget.doAfterTextChanged
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum

/** Searches the chat history of one session: the messages whose text holds the keyword. */
class SearchMessageActivity : MessageHistoryActivity() {

    companion object {
        fun start(context: Context, sessionId: String, sessionType: SessionTypeEnum) {
            context.startActivity(intent(context, SearchMessageActivity::class.java, sessionId, sessionType))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (isFinishing) return
        content.addView(EditText(this).apply {
            hint = "搜索聊天记录"
            doAfterTextChanged { key ->
                show(if (key.isNullOrEmpty()) emptyList() else messages.filter { it.content?.contains(key) == true })
            }
        }, 0)
    }

    override fun onLoaded() {}
}
