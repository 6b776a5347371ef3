/*
 * Chat-panel action that opens the red-packet sending screen and, if that screen returns
 * successfully, sends a custom red-packet message into the current session. onClick turns the
 * session type into a request code, and only team and one-to-one sessions go on. The result comes
 * back through onActivityResult, which needs RESULT_OK and an Intent carrying an "rpParams"
 * parcelable. sendRpMessage builds the attachment and message, and obtainMessagePush sets a forced
 * push text before the message is sent.
 */
package com.netease.nim.uikit.business.session.actions;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.netease.nim.uikit.R;
import com.netease.nim.uikit.business.session.extension.RedPacketAttachment;
import com.netease.nim.uikit.proxy.redpacket.NIMRedPacketClient;
import com.netease.nim.uikit.proxy.redpacket.entity.RpParams;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.CustomMessageConfig;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.MemberPushOption;

public class RedPacketAction extends BaseAction {
    /**
     * Base values passed to makeRequestCode, so team and one-to-one launches get different request
     * codes.
     */
    private static final int CREATE_SINGLE_RED_PACKET = 10;
    private static final int CREATE_GROUP_RED_PACKET = 51;

    public RedPacketAction() {
        super(R.drawable.message_plus_rp_selector, R.string.red_packet);
    }

    @Override
    public void onClick() {
        int requestCode;
        if (getContainer().sessionType == SessionTypeEnum.Team) {
            requestCode = makeRequestCode(CREATE_GROUP_RED_PACKET);
        } else if (getContainer().sessionType == SessionTypeEnum.P2P) {
            requestCode = makeRequestCode(CREATE_SINGLE_RED_PACKET);
        } else {
            // Any other session type returns without opening a screen.
            return;
        }
        NIMRedPacketClient.startSendRpActivity(getActivity(), getContainer().sessionType, getAccount(), requestCode);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK sends a message; any other result is ignored, and requestCode is not
        // checked here.
        switch (resultCode) {
            case Activity.RESULT_OK:
                sendRpMessage(data);
                break;

            default:
                break;
        }
    }

    private void sendRpMessage(Intent data) {
        // Needs a non-null Intent with an "rpParams" extra, because its id and comment are read
        // straight away.
        RpParams rpParams = data.getParcelableExtra("rpParams");
        RedPacketAttachment attachment = new RedPacketAttachment();
        attachment.setRpId(rpParams.getRid());
        // A null or empty comment falls back to the fixed greeting text.
        if (!TextUtils.isEmpty(rpParams.getCmt())) {
            attachment.setRpContent(rpParams.getCmt());
        } else {
            attachment.setRpContent("恭喜发财，大吉大利");
        }
        attachment.setRpTitle("示例红包");

        // This localized string becomes the message's text content, while the red-packet data
        // travels in the attachment.
        String content = getActivity().getString(R.string.rp_push_content);
        CustomMessageConfig config = new CustomMessageConfig();
        config.enableHistory = false;
        config.enablePush = true;
        IMMessage message =
                MessageBuilder.createCustomMessage(getAccount(), getSessionType(), content, attachment, config);
        // Push settings must be applied before sendMessage so they go out with this message.
        obtainMessagePush(message, attachment.getRpContent());
        sendMessage(message);
    }

    private void obtainMessagePush(IMMessage message, String content) {
        MemberPushOption pushOption = new MemberPushOption();
        pushOption.setForcePush(true);
        // The push text is the bracketed tag followed by the attachment content, so a comment "hi"
        // gives "[示例红包]hi".
        message.setPushContent("[示例红包]" + content);
        message.setMemberPushOption(pushOption);
    }
}
