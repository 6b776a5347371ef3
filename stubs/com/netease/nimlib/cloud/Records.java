// Stand-in for the NetEase NIM SDK (not served): in-memory IM cloud, see com.netease.nimlib.cloud.NimCloud.
package com.netease.nimlib.cloud;

import com.netease.nimlib.sdk.friend.model.Friend;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SystemMessageStatus;
import com.netease.nimlib.sdk.msg.constant.SystemMessageType;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.netease.nimlib.sdk.msg.model.SystemMessage;
import com.netease.nimlib.sdk.team.constant.TeamInviteModeEnum;
import com.netease.nimlib.sdk.team.constant.TeamMemberType;
import com.netease.nimlib.sdk.team.constant.TeamMessageNotifyTypeEnum;
import com.netease.nimlib.sdk.team.constant.TeamTypeEnum;
import com.netease.nimlib.sdk.team.constant.VerifyTypeEnum;
import com.netease.nimlib.sdk.team.model.Team;
import com.netease.nimlib.sdk.team.model.TeamMember;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** The records the cloud keeps, and the snapshots it hands out. */
final class Records {
    private Records() {
    }

    /** Everything kept for one account; messages, recent contacts and system messages are its own copies. */
    static final class Account {
        final String id;
        /** Set by NimCloud.register; null: no token logs in. */
        String token;
        final User user;
        final Map<String, FriendRec> friends = new LinkedHashMap<>();
        final Set<String> blacklist = new LinkedHashSet<>();
        final Set<String> noNotify = new LinkedHashSet<>();
        final List<CloudMessage> messages = new ArrayList<>();
        final Map<String, Recent> recents = new LinkedHashMap<>();
        final List<SysMsg> systemMessages = new ArrayList<>();

        Account(String id) {
            this.id = id;
            this.user = new User(id);
        }
    }

    static final class User implements NimUserInfo {
        final String account;
        String name;
        String avatar;

        User(String account) {
            this.account = account;
            this.name = account;
        }

        User copy() {
            User u = new User(account);
            u.name = name;
            u.avatar = avatar;
            return u;
        }

        @Override
        public String getAccount() {
            return account;
        }

        @Override
        public String getName() {
            return name;
        }

        @Override
        public String getAvatar() {
            return avatar;
        }
    }

    static final class FriendRec implements Friend {
        final String account;
        String alias;

        FriendRec(String account) {
            this.account = account;
        }

        @Override
        public String getAccount() {
            return account;
        }

        @Override
        public String getAlias() {
            return alias;
        }
    }

    static final class Member implements TeamMember {
        final String tid;
        final String account;
        TeamMemberType type;
        String nick;
        boolean mute;
        long muteUntil; // a timed mute (the app server's) lasts till then

        boolean muted() {
            return mute || muteUntil > System.currentTimeMillis();
        }

        Member(String tid, String account, TeamMemberType type) {
            this.tid = tid;
            this.account = account;
            this.type = type;
        }

        Member copy() {
            Member m = new Member(tid, account, type);
            m.nick = nick;
            m.mute = muted();
            return m;
        }

        @Override
        public String getTid() {
            return tid;
        }

        @Override
        public String getAccount() {
            return account;
        }

        @Override
        public TeamMemberType getType() {
            return type;
        }

        @Override
        public String getTeamNick() {
            return nick;
        }

        @Override
        public boolean isMute() {
            return mute;
        }
    }

    static final class TeamRec {
        final String id;
        String name;
        String icon;
        String introduce;
        String announcement;
        String extServer;
        VerifyTypeEnum verifyType = VerifyTypeEnum.Free;
        TeamInviteModeEnum inviteMode = TeamInviteModeEnum.Manager;
        boolean allMute;
        int memberLimit = 200;
        final Map<String, Member> members = new LinkedHashMap<>();
        final Map<String, String> invites = new HashMap<>(); // invitee -> inviter, till accepted
        final Map<String, TeamMessageNotifyTypeEnum> notify = new HashMap<>();

        TeamRec(String id) {
            this.id = id;
        }

        boolean isAdmin(String account) {
            Member m = members.get(account);
            return m != null && m.type != TeamMemberType.Normal;
        }

        /** The team as the viewer sees it. */
        TeamView view(String viewer) {
            TeamView v = new TeamView();
            v.id = id;
            v.name = name;
            v.icon = icon;
            v.introduce = introduce;
            v.announcement = announcement;
            v.extServer = extServer;
            v.memberCount = members.size();
            v.verifyType = verifyType;
            v.inviteMode = inviteMode;
            v.allMute = allMute;
            v.myTeam = viewer != null && members.containsKey(viewer);
            TeamMessageNotifyTypeEnum n = notify.get(viewer);
            v.notifyType = n != null ? n : TeamMessageNotifyTypeEnum.All;
            return v;
        }
    }

    static final class TeamView implements Team {
        String id;
        String name;
        String icon;
        String introduce;
        String announcement;
        String extServer;
        int memberCount;
        VerifyTypeEnum verifyType;
        TeamInviteModeEnum inviteMode;
        boolean allMute;
        boolean myTeam;
        TeamMessageNotifyTypeEnum notifyType;

        @Override
        public String getId() {
            return id;
        }

        @Override
        public String getName() {
            return name;
        }

        @Override
        public String getIcon() {
            return icon;
        }

        @Override
        public TeamTypeEnum getType() {
            // This stub always reports Advanced, whereas NIM's TeamTypeEnum also has Normal, and a
            // real Team reports whichever kind it is.
            return TeamTypeEnum.Advanced;
        }

        @Override
        public String getAnnouncement() {
            return announcement;
        }

        @Override
        public String getIntroduce() {
            return introduce;
        }

        @Override
        public int getMemberCount() {
            return memberCount;
        }

        @Override
        public VerifyTypeEnum getVerifyType() {
            return verifyType;
        }

        @Override
        public TeamInviteModeEnum getTeamInviteMode() {
            return inviteMode;
        }

        @Override
        public String getExtServer() {
            return extServer;
        }

        @Override
        public boolean isMyTeam() {
            return myTeam;
        }

        @Override
        public TeamMessageNotifyTypeEnum getMessageNotifyType() {
            return notifyType;
        }

        @Override
        public boolean isAllMute() {
            return allMute;
        }
    }

    static final class Recent implements RecentContact {
        final String contactId;
        final SessionTypeEnum sessionType;
        String fromAccount;
        String content;
        MsgTypeEnum msgType = MsgTypeEnum.undef;
        MsgAttachment attachment;
        long time;
        int unread;
        long tag;

        Recent(String contactId, SessionTypeEnum sessionType) {
            this.contactId = contactId;
            this.sessionType = sessionType;
        }

        static String key(String contactId, SessionTypeEnum sessionType) {
            return sessionType + "/" + contactId;
        }

        void take(CloudMessage m) {
            fromAccount = m.fromAccount;
            content = m.content;
            msgType = m.msgType;
            attachment = m.attachment;
            time = m.time;
        }

        @Override
        public String getContactId() {
            return contactId;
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
        public String getContent() {
            return content;
        }

        @Override
        public MsgTypeEnum getMsgType() {
            return msgType;
        }

        @Override
        public MsgAttachment getAttachment() {
            return attachment;
        }

        @Override
        public long getTime() {
            return time;
        }

        @Override
        public long getTag() {
            return tag;
        }

        @Override
        public void setTag(long tag) {
            this.tag = tag;
        }
    }

    static final class SysMsg implements SystemMessage {
        long id;
        SystemMessageType type;
        String targetId;
        String fromAccount;
        String content;
        Object attachObject;
        long time;
        SystemMessageStatus status = SystemMessageStatus.init;
        boolean unread = true;

        @Override
        public long getMessageId() {
            return id;
        }

        @Override
        public SystemMessageType getType() {
            return type;
        }

        @Override
        public String getTargetId() {
            return targetId;
        }

        @Override
        public String getFromAccount() {
            return fromAccount;
        }

        @Override
        public String getContent() {
            return content;
        }

        @Override
        public Object getAttachObject() {
            return attachObject;
        }

        @Override
        public long getTime() {
            return time;
        }

        @Override
        public SystemMessageStatus getStatus() {
            return status;
        }

        @Override
        public void setStatus(SystemMessageStatus status) {
            this.status = status;
        }
    }
}
