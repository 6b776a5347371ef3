// Stand-in for the NetEase NIM SDK (not served): in-memory IM cloud, see com.netease.nimlib.cloud.NimCloud.
package com.netease.nimlib.sdk.msg.model;

import com.netease.nimlib.sdk.msg.constant.SystemMessageStatus;
import com.netease.nimlib.sdk.msg.constant.SystemMessageType;

import java.io.Serializable;

public interface SystemMessage extends Serializable {
    long getMessageId();

    SystemMessageType getType();

    /** The account (AddFriend) or team (ApplyJoinTeam) it is about. */
    String getTargetId();

    String getFromAccount();

    String getContent();

    /** AddFriendNotify for AddFriend messages. */
    Object getAttachObject();

    long getTime();

    SystemMessageStatus getStatus();

    void setStatus(SystemMessageStatus status);
}
