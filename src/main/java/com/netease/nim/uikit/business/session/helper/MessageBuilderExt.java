/*
 * Builds chat custom messages that carry transfer, transfer-confirmation and group-sale
 * attachments, and sends a team custom notification for group shopping. The builder methods only
 * create IMMessage objects through the SDK's MessageBuilder, and the caller has to send them. The
 * notification methods build and send in one step through MsgService. Transfer messages are
 * addressed as P2P sessions; group-sale messages and the notification are addressed as Team
 * sessions.
 */
package com.netease.nim.uikit.business.session.helper;

import com.netease.nim.uikit.business.group.GroupSale;
import com.netease.nim.uikit.business.session.extension.GroupAttachment;
import com.netease.nim.uikit.business.session.extension.TransferAttachment;
import com.netease.nim.uikit.business.session.extension.TransferConfirmAttachment;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.CustomNotification;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 1. 转账消息构建；
 * 2. 拼团消息及拼团通知发送
 */

public class MessageBuilderExt {

    /**
     * 转账发起
     */
    public static IMMessage buildTransferMessage(String transferId, String money, String content, String sessionId) {
        // Fills a new TransferAttachment from the three strings and wraps it in a message for the
        // given account; the message is returned unsent.
        TransferAttachment attachment = new TransferAttachment();
        attachment.setTransferId(transferId);
        attachment.setMoney(money);
        attachment.setContent(content);
        return MessageBuilder.createCustomMessage(sessionId, SessionTypeEnum.P2P, attachment);
    }

    /**
     * Overload for callers that already hold a filled attachment; the recipient id is treated as a
     * P2P account.
     */
    public static IMMessage buildTransferMessage(String to, TransferAttachment attachment) {
        return MessageBuilder.createCustomMessage(to, SessionTypeEnum.P2P, attachment);
    }


    /**
     * Mirrors the transfer builder but with a TransferConfirmAttachment, and returns the message
     * unsent in the same way.
     */
    public static IMMessage buildConfirmTransferMessage(String transferId, String money, String content, String sessionId) {
        TransferConfirmAttachment attachment = new TransferConfirmAttachment();
        attachment.setTransferId(transferId);
        attachment.setContent(content);
        attachment.setMoney(money);
        return MessageBuilder.createCustomMessage(sessionId, SessionTypeEnum.P2P, attachment);
    }

    /**
     * The same attachment object is passed for every session id, and one Team message is created
     * per id in input order; an empty id list gives an empty result.
     */
    public static List<IMMessage> buildGroupSaleMessage(List<String> sessionIds, GroupSale groupSale) {
        GroupAttachment attachment = new GroupAttachment();
        attachment.setGroupSale(groupSale);
        List<IMMessage> msgs = new ArrayList<>();

        for (String sessionId : sessionIds) {
            IMMessage message = MessageBuilder.createCustomMessage(sessionId, SessionTypeEnum.Team, attachment);
            msgs.add(message);
        }
        return msgs;
    }

    //以CustomNotification的方式发送
    public static void sendGroupShoppingMessage(String team_id, long cgId ,int cgType) {
        // Delegates unchanged to sendGroupShoppingNotification.
        sendGroupShoppingNotification(team_id, cgId ,cgType) ;
    }

    public static void sendGroupShoppingNotification(String team_id, long cgId ,int cgType) {
        //群自定义通知
        CustomNotification customNotification = new CustomNotification();
        customNotification.setSessionId(team_id);
        customNotification.setSessionType(SessionTypeEnum.Team);

        // The payload is a JSON object with a fixed "id" value plus the group id and action; a
        // JSONException is only printed, and the notification is still sent with whatever keys
        // were put before the failure.
        JSONObject json = new JSONObject() ;
        try {
            json.put("id","666");
            json.put("groupId",cgId) ;
            json.put("action",cgType) ;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        customNotification.setContent(json.toString());
        // Sends at once through MsgService to the team session set above.
        NIMClient.getService(MsgService.class).sendCustomNotification(customNotification);

    }


}
