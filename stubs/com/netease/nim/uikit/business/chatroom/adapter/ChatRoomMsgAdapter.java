// Stand-in for the NetEase NIM UI kit's chat-room message adapter (chat rooms are not used by the
// app; the red-packet card only tests for this type and reads its container).
package com.netease.nim.uikit.business.chatroom.adapter;

import com.netease.nim.uikit.business.session.module.Container;
import com.netease.nim.uikit.business.session.module.list.MsgAdapter;

import java.util.List;

import androidx.recyclerview.widget.RecyclerView;

import com.netease.nimlib.sdk.msg.model.IMMessage;

public abstract class ChatRoomMsgAdapter extends MsgAdapter {
    protected ChatRoomMsgAdapter(RecyclerView recyclerView, List<IMMessage> data, Container container) {
        super(recyclerView, data, container);
    }
}
