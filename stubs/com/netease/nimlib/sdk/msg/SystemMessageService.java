// Stand-in for the NetEase NIM SDK (not served): in-memory IM cloud, see com.netease.nimlib.cloud.NimCloud.
package com.netease.nimlib.sdk.msg;

import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.msg.constant.SystemMessageStatus;
import com.netease.nimlib.sdk.msg.constant.SystemMessageType;
import com.netease.nimlib.sdk.msg.model.SystemMessage;

import java.util.List;

public interface SystemMessageService {
    /** The current account's system messages of these types, newest first. */
    InvocationFuture<List<SystemMessage>> querySystemMessageByType(List<SystemMessageType> types, int offset, int limit);

    void setSystemMessageStatus(long messageId, SystemMessageStatus status);

    int querySystemMessageUnreadCountByType(List<SystemMessageType> types);

    void resetSystemMessageUnreadCount();
}
