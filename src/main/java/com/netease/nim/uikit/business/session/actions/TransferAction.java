/*
 * Chat-panel action that opens a money-transfer screen and, on a successful result, sends a
 * transfer message built by MessageBuilderExt. It follows the red-packet flow: onClick maps team
 * and one-to-one sessions to request codes and stops for any other type. onActivityResult reacts
 * only to RESULT_OK. sendRpMessage reads the "rpParams" parcelable, builds the message from its
 * transfer id, amount, comment and target, and sets a forced push text from the amount before
 * sending.
 */
package com.netease.nim.uikit.business.session.actions;

import android.app.Activity;
import android.content.Intent;

import com.netease.nim.uikit.R;
import com.netease.nim.uikit.business.session.helper.MessageBuilderExt;
import com.netease.nim.uikit.proxy.redpacket.NIMRedPacketClient;
import com.netease.nim.uikit.proxy.redpacket.entity.RpParams;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.CustomMessageConfig;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.MemberPushOption;

public class TransferAction extends BaseAction {
    /**
     * Same base values as the red-packet action, so the request codes still depend only on session
     * type.
     */
    private static final int CREATE_SINGLE_RED_PACKET = 10;
    private static final int CREATE_GROUP_RED_PACKET = 51;

    public TransferAction() {
        super(R.drawable.message_plus_transfer_selector, R.string.transfer_simple);
    }

    @Override
    public void onClick() {
        int requestCode;
        if (getContainer().sessionType == SessionTypeEnum.Team) {
            requestCode = makeRequestCode(CREATE_GROUP_RED_PACKET);
        } else if (getContainer().sessionType == SessionTypeEnum.P2P) {
            requestCode = makeRequestCode(CREATE_SINGLE_RED_PACKET);
        } else {
            return;
        }
        // Unlike the red-packet screen, this one is not given the session type, only the account
        // and request code.
        NIMRedPacketClient.startTransferActivity(getActivity(), getAccount(), requestCode);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result other than RESULT_OK, including a cancel, sends nothing.
        switch (resultCode) {
            case Activity.RESULT_OK:
                sendRpMessage(data);
                break;

            default:
                break;
        }
    }

    private void sendRpMessage(Intent data) {
        RpParams rpParams = data.getParcelableExtra("rpParams");
        CustomMessageConfig config = new CustomMessageConfig();
        config.enableHistory = false;
        config.enablePush = true;
        // Amount and target id are turned into strings with String.valueOf; the comment is passed
        // unchanged.
        IMMessage message = MessageBuilderExt.buildTransferMessage(rpParams.getTransferId(),
                String.valueOf(rpParams.getMoney()),rpParams.getCmt(), String.valueOf(rpParams.getTargetId()));
        obtainMessagePush(message, String.valueOf(rpParams.getMoney()));
        sendMessage(message);
    }

    private void obtainMessagePush(IMMessage message, String content) {
        MemberPushOption pushOption = new MemberPushOption();
        pushOption.setForcePush(true);
        // The amount sits between the prefix and the unit, so an amount of 50 gives "[转账]向你转账50元".
        message.setPushContent("[转账]向你转账" + content + "元");
        message.setMemberPushOption(pushOption);
    }
}
