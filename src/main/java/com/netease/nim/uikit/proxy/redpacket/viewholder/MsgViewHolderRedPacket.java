/*
 * Shows a red packet message and lets the user open it. The packet's state lives in the message's
 * local extension under "rp_state". bindContentView reads that state to pick a label and decide
 * whether the state views show. onItemClick finds the ModuleProxy through the adapter's container
 * and wraps it in an NIMOpendRpCallback. It then opens the dialog, passing this holder as the
 * RpOpenCallback. When the dialog reports back through state(), the new value is stored, saved
 * through MsgService and the item is redrawn, so binding runs again with it.
 */
package com.netease.nim.uikit.proxy.redpacket.viewholder;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.netease.nim.uikit.R;
import com.netease.nim.uikit.business.chatroom.adapter.ChatRoomMsgAdapter;
import com.netease.nim.uikit.business.session.extension.RedPacketAttachment;
import com.netease.nim.uikit.business.session.module.ModuleProxy;
import com.netease.nim.uikit.business.session.module.list.MsgAdapter;
import com.netease.nim.uikit.business.session.viewholder.MsgViewHolderBase;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.netease.nim.uikit.proxy.redpacket.NIMRedPacketClient;
import com.netease.nim.uikit.proxy.redpacket.callback.NIMOpendRpCallback;
import com.netease.nim.uikit.proxy.redpacket.callback.RpOpenCallback;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MsgService;

import java.util.HashMap;
import java.util.Map;

public class MsgViewHolderRedPacket extends MsgViewHolderBase implements RpOpenCallback {

    private TextView contentText;
    private TextView titleText;
    private TextView stateTv;
    private View stateView;

    public MsgViewHolderRedPacket(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    @Override
    protected int getContentResId() {
        return R.layout.red_packet_item;
    }

    @Override
    protected void inflateContentView() {
        contentText = findViewById(R.id.tv_bri_mess_rev);
        titleText = findViewById(R.id.tv_bri_name_rev);
        stateTv = findViewById(R.id.tv_bri_target_rev);
        stateView = findViewById(R.id.view_state);
    }

    @Override
    protected void bindContentView() {
        RedPacketAttachment attachment = (RedPacketAttachment) message.getAttachment();
        // Without a stored value, state 3 applies, meaning pending, with the state views hidden.
        int state = 3;
        Map<String, Object> map = message.getLocalExtension();
        if (map != null && map.get("rp_state") != null) {
            // The unboxing cast needs the stored value to be an Integer.
            state = (int) map.get("rp_state");
        }

        contentText.setText(attachment.getRpContent());
        titleText.setText(attachment.getRpTitle());
        String text;
        // States 0, 1 and 2 show their label with the state views visible. State 3 and any unknown
        // value hide them; for example, state 2 shows "已过期", while state 7 falls to default.
        switch (state) {
            case 0:
                stateView.setVisibility(View.VISIBLE);
                stateTv.setVisibility(View.VISIBLE);
                text = "已领取";
                break;
            case 1:
                stateView.setVisibility(View.VISIBLE);
                stateTv.setVisibility(View.VISIBLE);
                text = "已领完";
                break;
            case 2:
                stateView.setVisibility(View.VISIBLE);
                stateTv.setVisibility(View.VISIBLE);
                text = "已过期";
                break;
            case 3:
            default:
                // The text is still set below even though the views are hidden.
                stateView.setVisibility(View.GONE);
                stateTv.setVisibility(View.GONE);
                text = "待领取";
                break;
        }
        stateTv.setText(text);
    }

    /**
     * Both sides use a transparent background, so the item layout supplies its own look.
     */
    @Override
    protected int leftBackground() {
        return R.color.transparent;
    }


    @Override
    protected int rightBackground() {
        return R.color.transparent;
    }

    @Override
    protected void onItemClick() {
        RedPacketAttachment attachment = (RedPacketAttachment) message.getAttachment();

        BaseMultiItemFetchLoadAdapter adapter = (BaseMultiItemFetchLoadAdapter) getAdapter();
        ModuleProxy proxy = null;
        // Only MsgAdapter and ChatRoomMsgAdapter yield a proxy. With any other adapter the proxy
        // stays null, and the callback's sendMessage later returns without sending.
        if (adapter instanceof MsgAdapter) {
            proxy = ((MsgAdapter) adapter).getContainer().proxy;
        } else if (adapter instanceof ChatRoomMsgAdapter) {
            proxy = ((ChatRoomMsgAdapter) adapter).getContainer().proxy;
        }
        // The message's sender account becomes the packet sender the callback compares against the
        // opener.
        NIMOpendRpCallback callback = new NIMOpendRpCallback(message.getFromAccount(), message.getSessionId(), message.getSessionType(), proxy);
        // The holder's context must be an Activity or this cast throws.
        NIMRedPacketClient.startOpenRpDialog((Activity) context, attachment, message.getSessionType(), attachment.getRpId(), callback, this);
    }

    @Override
    public void opened(int code) {

    }

    @Override
    public void state(int state) {
        // A fresh map replaces the whole local extension, so only "rp_state" is kept.
        Map<String, Object> map = new HashMap<>();
        map.put("rp_state", state);
        message.setLocalExtension(map);
        // Saving the message makes the state survive a reload of the message list.
        NIMClient.getService(MsgService.class).updateIMMessage(message);
        // Redrawing the item re-runs bindContentView, which shows the new state.
        refreshCurrentItem();
    }
}
