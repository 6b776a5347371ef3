// Stand-in for the NetEase NIM UI kit's text view holder; also shows any message the app registered
// no view holder for, as its text or a "[kind]" label.
package com.netease.nim.uikit.business.session.viewholder;

import android.text.TextUtils;
import android.widget.TextView;

import com.netease.nim.uikit.R;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;

public class MsgViewHolderText extends MsgViewHolderBase {
    private TextView bodyTv;

    public MsgViewHolderText(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    @Override
    protected int getContentResId() {
        return R.layout.nim_message_item_text;
    }

    @Override
    protected void inflateContentView() {
        bodyTv = findViewById(R.id.nim_message_item_text_body);
    }

    @Override
    protected void bindContentView() {
        bodyTv.setText(getDisplayText());
    }

    protected String getDisplayText() {
        return label(message.getMsgType(), message.getContent());
    }

    /** A message's text, or a "[kind]" label where it has none; the community tab's recent chats show the same. */
    public static String label(MsgTypeEnum type, String content) {
        if (type == MsgTypeEnum.text || type == MsgTypeEnum.tip || !TextUtils.isEmpty(content)) {
            return content;
        }
        if (type == MsgTypeEnum.image) return "[图片]";
        if (type == MsgTypeEnum.audio) return "[语音]";
        if (type == MsgTypeEnum.video) return "[视频]";
        if (type == MsgTypeEnum.location) return "[位置]";
        if (type == MsgTypeEnum.file) return "[文件]";
        if (type == MsgTypeEnum.custom) return "[自定义消息]";
        return "[未知]";
    }
}
