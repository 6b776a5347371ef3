// Stand-in for the NetEase NIM SDK (not served): in-memory IM cloud, see com.netease.nimlib.cloud.NimCloud.
package com.netease.nimlib.sdk.msg;

import com.netease.nimlib.cloud.CloudMessage;
import com.netease.nimlib.sdk.msg.attachment.FileAttachment;
import com.netease.nimlib.sdk.msg.attachment.ImageAttachment;
import com.netease.nimlib.sdk.msg.attachment.LocationAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.attachment.VideoAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.CustomMessageConfig;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.io.File;

public final class MessageBuilder {
    private MessageBuilder() {
    }

    public static IMMessage createTextMessage(String sessionId, SessionTypeEnum sessionType, String text) {
        return CloudMessage.outgoing(sessionId, sessionType, MsgTypeEnum.text, text, null, null);
    }

    public static IMMessage createTipMessage(String sessionId, SessionTypeEnum sessionType) {
        return CloudMessage.outgoing(sessionId, sessionType, MsgTypeEnum.tip, null, null, null);
    }

    public static IMMessage createCustomMessage(String sessionId, SessionTypeEnum sessionType, MsgAttachment attachment) {
        return createCustomMessage(sessionId, sessionType, null, attachment, null);
    }

    public static IMMessage createCustomMessage(String sessionId, SessionTypeEnum sessionType, String content,
                                               MsgAttachment attachment) {
        return createCustomMessage(sessionId, sessionType, content, attachment, null);
    }

    public static IMMessage createCustomMessage(String sessionId, SessionTypeEnum sessionType, String content,
                                               MsgAttachment attachment, CustomMessageConfig config) {
        return CloudMessage.outgoing(sessionId, sessionType, MsgTypeEnum.custom, content, attachment, config);
    }

    public static IMMessage createImageMessage(String sessionId, SessionTypeEnum sessionType, File file, String displayName) {
        // Unlike the NIM SDK, which reads the picture's width and height into the attachment, this
        // stub leaves the image size unset.
        ImageAttachment attachment = new ImageAttachment();
        fill(attachment, file, displayName);
        return CloudMessage.outgoing(sessionId, sessionType, MsgTypeEnum.image, null, attachment, null);
    }

    public static IMMessage createVideoMessage(String sessionId, SessionTypeEnum sessionType, File file, long duration,
                                              int width, int height, String displayName) {
        VideoAttachment attachment = new VideoAttachment();
        fill(attachment, file, displayName);
        // width and height are ignored here, so the attachment keeps no frame size; the NIM SDK
        // stores both on the VideoAttachment.
        attachment.setDuration(duration);
        return CloudMessage.outgoing(sessionId, sessionType, MsgTypeEnum.video, null, attachment, null);
    }

    public static IMMessage createLocationMessage(String sessionId, SessionTypeEnum sessionType, double latitude,
                                                 double longitude, String address) {
        return CloudMessage.outgoing(sessionId, sessionType, MsgTypeEnum.location, null,
                new LocationAttachment(latitude, longitude, address), null);
    }

    /** A query anchor at the given time, never sent. */
    public static IMMessage createEmptyMessage(String sessionId, SessionTypeEnum sessionType, long time) {
        return CloudMessage.anchor(sessionId, sessionType, time);
    }

    /** null for messages that cannot be forwarded (notifications, unknown types). */
    public static IMMessage createForwardMessage(IMMessage message, String sessionId, SessionTypeEnum sessionType) {
        if (message.getMsgType() == MsgTypeEnum.notification || message.getMsgType() == MsgTypeEnum.undef) {
            return null;
        }
        return CloudMessage.outgoing(sessionId, sessionType, message.getMsgType(), message.getContent(),
                message.getAttachment(), message.getConfig());
    }

    private static void fill(FileAttachment attachment, File file, String displayName) {
        String name = file.getName();
        attachment.setPath(file.getPath());
        attachment.setSize(file.length());
        attachment.setDisplayName(displayName != null ? displayName : name);
        attachment.setExtension(name.contains(".") ? name.substring(name.lastIndexOf('.') + 1) : "");
    }
}
