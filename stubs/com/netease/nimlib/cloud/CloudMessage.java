// Stand-in for the NetEase NIM SDK (not served): in-memory IM cloud, see com.netease.nimlib.cloud.NimCloud.
package com.netease.nimlib.cloud;

import com.netease.nimlib.sdk.msg.attachment.FileAttachment;
import com.netease.nimlib.sdk.msg.attachment.ImageAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachmentParser;
import com.netease.nimlib.sdk.msg.attachment.VideoAttachment;
import com.netease.nimlib.sdk.msg.constant.AttachStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.CustomMessageConfig;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.MemberPushOption;

import java.util.Map;
import java.util.UUID;

/** One account's copy of a message. */
public final class CloudMessage implements IMMessage {
    /**
     * The fields are package-private and there are no setters for status, direction, attach status
     * or config, so only code in this package can change them; the SDK's IMMessage, by contrast,
     * offers setStatus, setDirect, setAttachStatus and setConfig to the app.
     */
    String uuid;
    String sessionId;
    SessionTypeEnum sessionType;
    String fromAccount;
    MsgTypeEnum msgType;
    String content;
    MsgAttachment attachment;
    MsgDirectionEnum direct = MsgDirectionEnum.Out;
    MsgStatusEnum status = MsgStatusEnum.sending;
    AttachStatusEnum attachStatus = AttachStatusEnum.def;
    long time;
    Map<String, Object> localExtension;
    String pushContent;
    MemberPushOption memberPushOption;
    CustomMessageConfig config;

    /** A new message of the current account (used by MessageBuilder). */
    public static CloudMessage outgoing(String sessionId, SessionTypeEnum sessionType, MsgTypeEnum msgType, String content,
                                        MsgAttachment attachment, CustomMessageConfig config) {
        CloudMessage m = new CloudMessage();
        m.uuid = UUID.randomUUID().toString();
        m.sessionId = sessionId;
        m.sessionType = sessionType;
        m.fromAccount = NimCloud.get().me();
        m.msgType = msgType;
        m.content = content;
        m.attachment = attachment;
        m.config = config;
        m.time = System.currentTimeMillis();
        return m;
    }

    /** A query anchor at a time, never sent (used by MessageBuilder.createEmptyMessage). */
    public static CloudMessage anchor(String sessionId, SessionTypeEnum sessionType, long time) {
        CloudMessage m = outgoing(sessionId, sessionType, MsgTypeEnum.undef, null, null, null);
        m.uuid = "";
        m.time = time;
        return m;
    }

    /** The receiver's copy: the session is seen from the receiver, custom attachments are re-made from their JSON. */
    CloudMessage incoming(String receiverSessionId, MsgAttachmentParser parser) {
        CloudMessage m = new CloudMessage();
        m.uuid = uuid;
        m.sessionId = receiverSessionId;
        m.sessionType = sessionType;
        m.fromAccount = fromAccount;
        m.msgType = msgType;
        m.content = content;
        m.direct = MsgDirectionEnum.In;
        m.status = MsgStatusEnum.success;
        m.time = time;
        m.pushContent = pushContent;
        m.memberPushOption = memberPushOption;
        m.config = config;
        if (attachment instanceof FileAttachment) {
            m.attachment = copyFile((FileAttachment) attachment);
        } else if (msgType == MsgTypeEnum.custom && attachment != null && parser != null) {
            MsgAttachment parsed = parser.parse(attachment.toJson(false));
            m.attachment = parsed != null ? parsed : attachment;
        } else {
            m.attachment = attachment;
        }
        return m;
    }

    private static FileAttachment copyFile(FileAttachment a) {
        FileAttachment c;
        if (a instanceof ImageAttachment) {
            ImageAttachment i = new ImageAttachment();
            i.setWidth(((ImageAttachment) a).getWidth());
            i.setHeight(((ImageAttachment) a).getHeight());
            c = i;
        } else if (a instanceof VideoAttachment) {
            VideoAttachment v = new VideoAttachment();
            v.setDuration(((VideoAttachment) a).getDuration());
            c = v;
        } else {
            c = new FileAttachment();
        }
        c.setUrl(a.getUrl());
        c.setDisplayName(a.getDisplayName());
        c.setExtension(a.getExtension());
        c.setSize(a.getSize());
        return c;
    }

    boolean enableUnreadCount() {
        return config == null || config.enableUnreadCount;
    }

    @Override
    public String getUuid() {
        return uuid;
    }

    @Override
    public String getSessionId() {
        return sessionId;
    }

    @Override
    public SessionTypeEnum getSessionType() {
        return sessionType;
    }

    @Override
    public String getFromAccount() {
        return fromAccount;
    }

    @Override
    public MsgTypeEnum getMsgType() {
        return msgType;
    }

    @Override
    public String getContent() {
        return content;
    }

    @Override
    public void setContent(String content) {
        this.content = content;
    }

    @Override
    public MsgAttachment getAttachment() {
        return attachment;
    }

    @Override
    public MsgDirectionEnum getDirect() {
        return direct;
    }

    @Override
    public MsgStatusEnum getStatus() {
        return status;
    }

    @Override
    public AttachStatusEnum getAttachStatus() {
        return attachStatus;
    }

    @Override
    public long getTime() {
        return time;
    }

    @Override
    public Map<String, Object> getLocalExtension() {
        return localExtension;
    }

    @Override
    public void setLocalExtension(Map<String, Object> localExtension) {
        this.localExtension = localExtension;
    }

    @Override
    public String getPushContent() {
        return pushContent;
    }

    @Override
    public void setPushContent(String pushContent) {
        this.pushContent = pushContent;
    }

    @Override
    public MemberPushOption getMemberPushOption() {
        return memberPushOption;
    }

    @Override
    public void setMemberPushOption(MemberPushOption option) {
        this.memberPushOption = option;
    }

    @Override
    public CustomMessageConfig getConfig() {
        return config;
    }
}
