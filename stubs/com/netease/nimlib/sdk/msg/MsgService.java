// Stand-in for the NetEase NIM SDK (not served): in-memory IM cloud, see com.netease.nimlib.cloud.NimCloud.
package com.netease.nimlib.sdk.msg;

import com.netease.nimlib.sdk.AbortableFuture;
import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachmentParser;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.CustomNotification;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.QueryDirectionEnum;
import com.netease.nimlib.sdk.msg.model.RecentContact;

import java.util.List;

/**
 * Messages are kept per account: the sender's copy, and one copy for the P2P peer or for each
 * other team member (custom attachments re-made by the registered parser). Codes: 414 no session,
 * 408 offline, 7101 blocked by the peer, 803/804/802 team missing / not a member / muted.
 */
public interface MsgService {
    InvocationFuture<Void> sendMessage(IMMessage message, boolean resend);

    /** Saves the local extension (and statuses) of the current account's copy with this uuid. */
    void updateIMMessage(IMMessage message);

    /**
     * The limit messages of the given types next to the anchor in its session (QUERY_OLD: older,
     * QUERY_NEW: newer; not before toTime when toTime > 0), newest first.
     */
    InvocationFuture<List<IMMessage>> queryMessageListByTypes(List<MsgTypeEnum> types, IMMessage anchor, long toTime,
                                                             QueryDirectionEnum direction, int limit, boolean persist);

    /** Like queryMessageListByTypes for every type; asc orders oldest first. The anchor may be MessageBuilder.createEmptyMessage. */
    InvocationFuture<List<IMMessage>> queryMessageListEx(IMMessage anchor, QueryDirectionEnum direction, int limit, boolean asc);

    /** Copies the file the cloud keeps into the current account's storage; the result comes through observeMsgStatus. */
    AbortableFuture<Void> downloadAttachment(IMMessage message, boolean thumb);

    InvocationFuture<Void> sendCustomNotification(CustomNotification notification);

    void registerCustomAttachmentParser(MsgAttachmentParser parser);

    /** Newest first. */
    InvocationFuture<List<RecentContact>> queryRecentContacts();

    RecentContact queryRecentContact(String contactId, SessionTypeEnum sessionType);

    RecentContact createEmptyRecentContact(String contactId, SessionTypeEnum sessionType, long tag, long time, boolean saveToDB);

    void updateRecentAndNotify(RecentContact contact);

    void clearUnreadCount(String contactId, SessionTypeEnum sessionType);

    /** Removes this message from the current account's copy. */
    void deleteChattingHistory(IMMessage message);

    /** Removes the session's messages from the current account's copy; the recent contact stays. */
    void clearChattingHistory(String contactId, SessionTypeEnum sessionType);
}
