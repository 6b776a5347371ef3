// Stand-in for the NetEase NIM SDK (not served): in-memory IM cloud, see com.netease.nimlib.cloud.NimCloud.
package com.netease.nimlib.cloud;

import com.netease.nimlib.sdk.AbortableFuture;
import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.attachment.FileAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachmentParser;
import com.netease.nimlib.sdk.msg.constant.AttachStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.CustomNotification;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.QueryDirectionEnum;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.netease.nimlib.sdk.team.constant.TeamMemberType;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

final class MsgServiceImpl implements MsgService {
    private final NimCloud cloud;

    MsgServiceImpl(NimCloud cloud) {
        this.cloud = cloud;
    }

    private Records.Account mine() {
        String me = cloud.me();
        return me != null ? cloud.account(me) : null;
    }

    private static CloudMessage find(Records.Account a, String uuid) {
        for (CloudMessage m : a.messages) {
            if (m.uuid.equals(uuid)) {
                return m;
            }
        }
        return null;
    }

    /** Adds the copy to the account's messages and recent contacts; notifies if that account is logged in. */
    private void store(Records.Account a, CloudMessage m, boolean incoming) {
        a.messages.add(m);
        String key = Records.Recent.key(m.sessionId, m.sessionType);
        Records.Recent r = a.recents.get(key);
        if (r == null) {
            r = new Records.Recent(m.sessionId, m.sessionType);
            a.recents.put(key, r);
        }
        r.take(m);
        if (incoming && m.enableUnreadCount()) {
            r.unread++;
        }
        if (cloud.isLoggedIn(a.id)) {
            if (incoming) {
                cloud.fire(NimCloud.EV_RECEIVE, Collections.singletonList(m));
            }
            cloud.fire(NimCloud.EV_RECENT, Collections.singletonList(r));
        }
    }

    private InvocationFuture<Void> failSend(Records.Account me, CloudMessage m, int code) {
        m.status = MsgStatusEnum.fail;
        if (NimCloud.notEmpty(m.sessionId) && m.sessionType != null && find(me, m.uuid) == null) {
            store(me, m, false);
        }
        if (cloud.isLoggedIn(me.id)) {
            cloud.fire(NimCloud.EV_MSG_STATUS, m);
        }
        return CloudFuture.fail(code);
    }

    /** Who gets a copy of a message or notice from me, or a failure code. */
    private Object recipients(String me, String sessionId, SessionTypeEnum type) {
        List<String> to = new ArrayList<>();
        if (type == SessionTypeEnum.P2P) {
            if (cloud.account(sessionId).blacklist.contains(me)) {
                return 7101;
            }
            if (!sessionId.equals(me)) {
                to.add(sessionId);
            }
            return to;
        }
        Records.TeamRec t = cloud.teams.get(sessionId);
        if (t == null) {
            return 803;
        }
        Records.Member member = t.members.get(me);
        if (member == null) {
            return 804;
        }
        if (member.muted() || (t.allMute && member.type == TeamMemberType.Normal)) {
            return 802;
        }
        for (String a : t.members.keySet()) {
            if (!a.equals(me)) {
                to.add(a);
            }
        }
        return to;
    }

    @Override
    @SuppressWarnings("unchecked")
    public InvocationFuture<Void> sendMessage(IMMessage message, boolean resend) {
        synchronized (cloud) {
            CloudMessage m = (CloudMessage) message;
            Records.Account me = mine();
            if (me == null) {
                return CloudFuture.fail(1000);
            }
            CloudMessage sent = find(me, m.uuid);
            if (sent != null && sent.status == MsgStatusEnum.success) {
                return CloudFuture.ok(null);
            }
            if (sent != null) {
                me.messages.remove(sent);
            }
            m.fromAccount = me.id;
            m.time = System.currentTimeMillis();
            if (!NimCloud.notEmpty(m.sessionId) || m.sessionType == null) {
                return failSend(me, m, 414);
            }
            if (cloud.isOffline() && cloud.isLoggedIn(me.id)) {
                return failSend(me, m, 408);
            }
            Object to = recipients(me.id, m.sessionId, m.sessionType);
            if (to instanceof Integer) {
                return failSend(me, m, (Integer) to);
            }
            if (m.attachment instanceof FileAttachment && !upload(m, (FileAttachment) m.attachment)) {
                return failSend(me, m, 414);
            }
            m.status = MsgStatusEnum.success;
            store(me, m, false);
            if (cloud.isLoggedIn(me.id)) {
                cloud.fire(NimCloud.EV_MSG_STATUS, m);
            }
            MsgAttachmentParser parser = cloud.parser;
            for (String r : (List<String>) to) {
                String session = m.sessionType == SessionTypeEnum.P2P ? me.id : m.sessionId;
                store(cloud.account(r), m.incoming(session, parser), true);
            }
            return CloudFuture.ok(null);
        }
    }

    /** Copies the sender's file into the cloud and records its url there. */
    private boolean upload(CloudMessage m, FileAttachment a) {
        if (a.getUrl() != null) {
            return true;
        }
        if (a.getPath() == null || !new File(a.getPath()).isFile()) {
            return false;
        }
        File stored = new File(cloud.cloudDir(), m.uuid + (NimCloud.notEmpty(a.getExtension()) ? "." + a.getExtension() : ""));
        try {
            Files.copy(new File(a.getPath()).toPath(), stored.toPath(), StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            return false;
        }
        a.setUrl(stored.toURI().toString());
        m.attachStatus = AttachStatusEnum.transferred;
        return true;
    }

    @Override
    public void updateIMMessage(IMMessage message) {
        synchronized (cloud) {
            Records.Account me = mine();
            CloudMessage stored = me != null ? find(me, message.getUuid()) : null;
            if (stored != null && stored != message) {
                stored.localExtension = message.getLocalExtension();
                stored.content = message.getContent();
            }
        }
    }

    /** The session's messages next to the anchor, nearest first. */
    private List<CloudMessage> around(IMMessage anchor, QueryDirectionEnum direction, List<MsgTypeEnum> types, long toTime,
                                      int limit) {
        List<CloudMessage> result = new ArrayList<>();
        Records.Account me = mine();
        if (me == null) {
            return result;
        }
        List<CloudMessage> session = new ArrayList<>();
        for (CloudMessage m : me.messages) {
            if (m.sessionType == anchor.getSessionType() && m.sessionId.equals(anchor.getSessionId())) {
                session.add(m);
            }
        }
        int before = -1;
        for (int i = 0; i < session.size(); i++) {
            if (session.get(i).uuid.equals(anchor.getUuid())) {
                before = i;
            }
        }
        int after = before + 1;
        boolean old = direction == QueryDirectionEnum.QUERY_OLD;
        if (before < 0) {
            // An anchor of time 0 looking back means "from the newest".
            long time = old && anchor.getTime() == 0 ? Long.MAX_VALUE : anchor.getTime();
            before = 0;
            while (before < session.size() && session.get(before).time <= time) {
                before++;
            }
            after = before;
        }
        for (int i = old ? before - 1 : after; i >= 0 && i < session.size() && result.size() < limit; i += old ? -1 : 1) {
            CloudMessage m = session.get(i);
            if (toTime > 0 && (old ? m.time < toTime : m.time > toTime)) {
                break;
            }
            if (types == null || types.contains(m.msgType)) {
                result.add(m);
            }
        }
        return result;
    }

    @Override
    public InvocationFuture<List<IMMessage>> queryMessageListByTypes(List<MsgTypeEnum> types, IMMessage anchor, long toTime,
                                                                    QueryDirectionEnum direction, int limit, boolean persist) {
        synchronized (cloud) {
            List<IMMessage> list = new ArrayList<>(around(anchor, direction, types, toTime, limit));
            if (direction == QueryDirectionEnum.QUERY_NEW) {
                Collections.reverse(list);
            }
            return CloudFuture.ok(list);
        }
    }

    @Override
    public InvocationFuture<List<IMMessage>> queryMessageListEx(IMMessage anchor, QueryDirectionEnum direction, int limit,
                                                               boolean asc) {
        synchronized (cloud) {
            List<IMMessage> list = new ArrayList<>(around(anchor, direction, null, 0, limit));
            if ((direction == QueryDirectionEnum.QUERY_OLD) == asc) {
                Collections.reverse(list);
            }
            return CloudFuture.ok(list);
        }
    }

    @Override
    public AbortableFuture<Void> downloadAttachment(IMMessage message, boolean thumb) {
        // thumb is ignored in this stub, so a thumbnail request copies the whole file, unlike the
        // SDK, which downloads only the thumbnail when thumb is true.
        synchronized (cloud) {
            Records.Account me = mine();
            CloudMessage stored = me != null ? find(me, message.getUuid()) : null;
            if (stored == null) {
                stored = (CloudMessage) message;
            }
            if (!(stored.attachment instanceof FileAttachment)) {
                return CloudFuture.fail(414);
            }
            FileAttachment a = (FileAttachment) stored.attachment;
            AttachStatusEnum before = stored.attachStatus;
            boolean ok = a.getPath() != null && new File(a.getPath()).isFile();
            String url = a.getUrl();
            File source = url != null && url.startsWith("file:") ? new File(URI.create(url)) : null;
            if (!ok && source != null && source.isFile() && me != null) {
                File local = new File(cloud.storageDir(me.id), source.getName());
                try {
                    Files.copy(source.toPath(), local.toPath(), StandardCopyOption.REPLACE_EXISTING);
                    a.setPath(local.getPath());
                    ok = true;
                } catch (IOException e) {
                    ok = false;
                }
            }
            stored.attachStatus = ok ? AttachStatusEnum.transferred : AttachStatusEnum.fail;
            if (stored != message && message instanceof CloudMessage) {
                CloudMessage given = (CloudMessage) message;
                given.attachStatus = stored.attachStatus;
                if (given.attachment instanceof FileAttachment) {
                    ((FileAttachment) given.attachment).setPath(a.getPath());
                }
            }
            // Only a change is reported, so an observer that retries on fail stops when it keeps failing.
            if (stored.attachStatus != before && me != null && cloud.isLoggedIn(me.id)) {
                cloud.fire(NimCloud.EV_MSG_STATUS, stored);
            }
            return ok ? CloudFuture.ok(null) : CloudFuture.fail(404);
        }
    }

    @Override
    public InvocationFuture<Void> sendCustomNotification(CustomNotification notification) {
        synchronized (cloud) {
            String me = cloud.me();
            if (me == null) {
                return CloudFuture.fail(1000);
            }
            if (!NimCloud.notEmpty(notification.getSessionId()) || notification.getSessionType() == null) {
                return CloudFuture.fail(414);
            }
            Object to = recipients(me, notification.getSessionId(), notification.getSessionType());
            if (to instanceof Integer) {
                return CloudFuture.fail((Integer) to);
            }
            // The notification is checked against the same recipient rules as a message but is
            // never delivered to anyone in this stub, unlike the SDK, which passes custom
            // notifications to the receivers' observers.
            return CloudFuture.ok(null);
        }
    }

    @Override
    public void registerCustomAttachmentParser(MsgAttachmentParser parser) {
        synchronized (cloud) {
            cloud.parser = parser;
        }
    }

    @Override
    public InvocationFuture<List<RecentContact>> queryRecentContacts() {
        synchronized (cloud) {
            Records.Account me = mine();
            if (me == null) {
                return CloudFuture.fail(1000);
            }
            List<RecentContact> list = new ArrayList<>(me.recents.values());
            list.sort((a, b) -> Long.compare(b.getTime(), a.getTime()));
            return CloudFuture.ok(list);
        }
    }

    @Override
    public RecentContact queryRecentContact(String contactId, SessionTypeEnum sessionType) {
        synchronized (cloud) {
            Records.Account me = mine();
            return me != null ? me.recents.get(Records.Recent.key(contactId, sessionType)) : null;
        }
    }

    @Override
    public RecentContact createEmptyRecentContact(String contactId, SessionTypeEnum sessionType, long tag, long time,
                                                  boolean saveToDB) {
        synchronized (cloud) {
            Records.Recent r = new Records.Recent(contactId, sessionType);
            r.tag = tag;
            r.time = time;
            Records.Account me = mine();
            if (saveToDB && me != null) {
                me.recents.put(Records.Recent.key(contactId, sessionType), r);
            }
            return r;
        }
    }

    @Override
    public void updateRecentAndNotify(RecentContact contact) {
        synchronized (cloud) {
            Records.Account me = mine();
            if (me == null) {
                return;
            }
            Records.Recent r = (Records.Recent) contact;
            me.recents.put(Records.Recent.key(r.contactId, r.sessionType), r);
            if (cloud.isLoggedIn(me.id)) {
                cloud.fire(NimCloud.EV_RECENT, Collections.singletonList(r));
            }
        }
    }

    @Override
    public void clearUnreadCount(String contactId, SessionTypeEnum sessionType) {
        synchronized (cloud) {
            Records.Account me = mine();
            Records.Recent r = me != null ? me.recents.get(Records.Recent.key(contactId, sessionType)) : null;
            if (r != null && r.unread != 0) {
                r.unread = 0;
                if (cloud.isLoggedIn(me.id)) {
                    cloud.fire(NimCloud.EV_RECENT, Collections.singletonList(r));
                }
            }
        }
    }

    @Override
    public void deleteChattingHistory(IMMessage message) {
        synchronized (cloud) {
            Records.Account me = mine();
            if (me != null) {
                me.messages.removeIf(m -> m.uuid.equals(message.getUuid()));
            }
        }
    }

    @Override
    public void clearChattingHistory(String contactId, SessionTypeEnum sessionType) {
        synchronized (cloud) {
            Records.Account me = mine();
            if (me != null) {
                me.messages.removeIf(m -> m.sessionType == sessionType && m.sessionId.equals(contactId));
            }
        }
    }
}
