/*
 * Shows a chat message that carries a topic as a bubble with a name and content line, and opens
 * the topic page when tapped. The base holder first calls inflateContentView to find both text
 * views in the topic layout. It then calls bindContentView for each message shown, which reads the
 * TopicAttachment and caches its id for onItemClick.
 */
package com.melvimex.community.session;

import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.melvimex.community.R;
import com.netease.nim.uikit.business.session.extension.TopicAttachment;
import com.netease.nim.uikit.business.session.viewholder.MsgViewHolderBase;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;

public class MsgViewHolderTopic extends MsgViewHolderBase {
    TextView topicNameTv;
    TextView topicContentTv;
    /**
     * Both fields are overwritten on every bind, so a recycled holder always navigates to the
     * topic of the message it currently shows.
     */
    private TopicAttachment topicAttachment;
    private String topicId;

    public MsgViewHolderTopic(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    @Override
    protected int getContentResId() {
        return R.layout.nim_message_item_topic;
    }

    @Override
    protected void inflateContentView() {
        topicNameTv = (TextView) view.findViewById(R.id.message_item_topic_name);
        topicContentTv = (TextView) view.findViewById(R.id.message_item_topic_content);
    }

    @Override
    protected void bindContentView() {
        // The cast requires every message routed to this holder to carry a TopicAttachment; any
        // other attachment type throws ClassCastException here.
        topicAttachment = (TopicAttachment) message.getAttachment();
        topicId = topicAttachment.getTopicId();
        topicNameTv.setText(topicAttachment.getTopicName());
        topicContentTv.setText(topicAttachment.getTopicContent());
    }

    @Override
    protected void onItemClick() {
        // Routes using the id cached during the last bind; if the attachment had no id, the extra
        // is null.
        ARouter.getInstance().build("/community/topic/info")
                .withString("id", topicId)
                .navigation();
    }

    /**
     * Received messages use the white bubble and sent ones the blue bubble.
     */
    @Override
    protected int leftBackground() {
        return R.drawable.nim_message_left_white_bg;
    }

    @Override
    protected int rightBackground() {
        return R.drawable.nim_message_right_blue_bg;
    }
}
