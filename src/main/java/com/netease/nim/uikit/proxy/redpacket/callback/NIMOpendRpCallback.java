/*
 * Builds and sends a "red packet opened" custom message into a chat session. The constructor
 * captures the packet sender's account, the session ID and type, and the ModuleProxy that does the
 * sending. sendMessage looks up the logged-in user, chooses which accounts go into the attachment,
 * and hands the message to the proxy. It stops without sending if the proxy or the user info is
 * missing.
 */
package com.netease.nim.uikit.proxy.redpacket.callback;

import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.business.session.extension.RedPacketOpenedAttachment;
import com.netease.nim.uikit.business.session.module.ModuleProxy;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.CustomMessageConfig;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

//拆包后构造红包已领取的消息，并通过会话发送
public class NIMOpendRpCallback {

    //发包的人
    private String sendUserAccount;
    //会话ID
    private String sessionId;
    //会话类型
    private SessionTypeEnum sessionType;

    private ModuleProxy proxy;

    /**
     * @param sendUserAccount 发包的人
     */
    public NIMOpendRpCallback(String sendUserAccount, String sessionId, SessionTypeEnum sessionType, ModuleProxy proxy) {
        this.sendUserAccount = sendUserAccount;
        this.sessionId = sessionId;
        this.sessionType = sessionType;
        this.proxy = proxy;
    }

    /**
     * @param account 拆开红包的人
     */
    public void sendMessage(String account, String id, boolean isLucky){
        // A null proxy leaves no way to send, so the call ends here silently.
        if (proxy == null){
            return;
        }

        // The cast means the provider must return a NimUserInfo. A null result also ends the call
        // with nothing sent.
        NimUserInfo loginUserInfo = (NimUserInfo) NimUIKit.getUserInfoProvider().getUserInfo(NimUIKit.getAccount());
        if (loginUserInfo == null){
            return;
        }

        RedPacketOpenedAttachment attachment = null;
        // The account passed in must be non-null, since equals is called on it. When the opener is
        // the sender, both account slots hold the logged-in user; otherwise the first slot holds
        // the sender.
        if (account.equals(sendUserAccount)){
            attachment = RedPacketOpenedAttachment.obtain(loginUserInfo.getAccount(), loginUserInfo.getAccount(), id, isLucky);
        }else {
            attachment = RedPacketOpenedAttachment.obtain(sendUserAccount, loginUserInfo.getAccount(), id, isLucky);
        }
        String text = attachment.getDesc(sessionType, sessionId);
        // The message is kept out of history, push notifications and unread counts.
        CustomMessageConfig config = new CustomMessageConfig();
        config.enableHistory = false;
        config.enablePush = false;
        config.enableUnreadCount = false;
        IMMessage imMessage = MessageBuilder.createCustomMessage(sessionId, sessionType, text, attachment, config);
        proxy.sendMessage(imMessage);
    }
}
