// Stand-in for the NetEase NIM SDK (not served): in-memory IM cloud, see com.netease.nimlib.cloud.NimCloud.
package com.netease.nimlib.cloud;

import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.msg.constant.SystemMessageType;
import com.netease.nimlib.sdk.team.TeamService;
import com.netease.nimlib.sdk.team.constant.TeamFieldEnum;
import com.netease.nimlib.sdk.team.constant.TeamInviteModeEnum;
import com.netease.nimlib.sdk.team.constant.TeamMemberType;
import com.netease.nimlib.sdk.team.constant.TeamMessageNotifyTypeEnum;
import com.netease.nimlib.sdk.team.constant.VerifyTypeEnum;
import com.netease.nimlib.sdk.team.model.Team;
import com.netease.nimlib.sdk.team.model.TeamMember;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Codes as listed on TeamService, plus 1000 not logged in and 414 bad argument. Teams are advanced ones whose invitees must agree. */
final class TeamServiceImpl implements TeamService {
    private final NimCloud cloud;

    TeamServiceImpl(NimCloud cloud) {
        this.cloud = cloud;
    }

    /** The failure code of a call by me on team tid needing membership (and admin rights), or 0. */
    private int check(Records.TeamRec t, String me, boolean admin) {
        if (me == null) {
            return 1000;
        }
        if (t == null) {
            return 803;
        }
        if (!t.members.containsKey(me)) {
            return 804;
        }
        return admin && !t.isAdmin(me) ? 802 : 0;
    }

    private boolean mayInvite(Records.TeamRec t, String account) {
        return t.inviteMode == TeamInviteModeEnum.All || t.isAdmin(account);
    }

    private List<TeamMember> copies(Iterable<Records.Member> members) {
        List<TeamMember> list = new ArrayList<>();
        for (Records.Member m : members) {
            list.add(m.copy());
        }
        return list;
    }

    @Override
    public InvocationFuture<List<Team>> queryTeamList() {
        synchronized (cloud) {
            return cloud.me() == null ? CloudFuture.fail(1000) : CloudFuture.ok(queryTeamListBlock());
        }
    }

    @Override
    public List<Team> queryTeamListBlock() {
        synchronized (cloud) {
            String me = cloud.me();
            List<Team> list = new ArrayList<>();
            for (Records.TeamRec t : cloud.teams.values()) {
                if (me != null && t.members.containsKey(me)) {
                    list.add(t.view(me));
                }
            }
            return list;
        }
    }

    @Override
    public InvocationFuture<Team> queryTeam(String teamId) {
        synchronized (cloud) {
            Team t = queryTeamBlock(teamId);
            return t != null ? CloudFuture.ok(t) : CloudFuture.fail(803);
        }
    }

    @Override
    public Team queryTeamBlock(String teamId) {
        synchronized (cloud) {
            Records.TeamRec t = cloud.teams.get(teamId);
            return t != null ? t.view(cloud.me()) : null;
        }
    }

    @Override
    public InvocationFuture<Team> searchTeam(String teamId) {
        return queryTeam(teamId);
    }

    @Override
    public InvocationFuture<List<TeamMember>> queryMemberList(String teamId) {
        synchronized (cloud) {
            Records.TeamRec t = cloud.teams.get(teamId);
            return t != null ? CloudFuture.ok(copies(t.members.values())) : CloudFuture.fail(803);
        }
    }

    @Override
    public InvocationFuture<TeamMember> queryTeamMember(String teamId, String account) {
        synchronized (cloud) {
            Records.TeamRec t = cloud.teams.get(teamId);
            if (t == null) {
                return CloudFuture.fail(803);
            }
            TeamMember m = queryTeamMemberBlock(teamId, account);
            return m != null ? CloudFuture.ok(m) : CloudFuture.fail(804);
        }
    }

    @Override
    public TeamMember queryTeamMemberBlock(String teamId, String account) {
        synchronized (cloud) {
            Records.TeamRec t = cloud.teams.get(teamId);
            Records.Member m = t != null ? t.members.get(account) : null;
            return m != null ? m.copy() : null;
        }
    }

    @Override
    public List<TeamMember> queryMutedTeamMembers(String teamId) {
        synchronized (cloud) {
            List<Records.Member> muted = new ArrayList<>();
            Records.TeamRec t = cloud.teams.get(teamId);
            if (t != null) {
                for (Records.Member m : t.members.values()) {
                    if (m.muted()) {
                        muted.add(m);
                    }
                }
            }
            return copies(muted);
        }
    }

    private int join(Records.TeamRec t, String account) {
        if (t.members.containsKey(account)) {
            return 809;
        }
        if (t.members.size() >= t.memberLimit) {
            return 801;
        }
        t.members.put(account, new Records.Member(t.id, account, TeamMemberType.Normal));
        return 200;
    }

    @Override
    public InvocationFuture<Team> applyJoinTeam(String teamId, String postscript) {
        synchronized (cloud) {
            String me = cloud.me();
            Records.TeamRec t = cloud.teams.get(teamId);
            if (me == null) {
                return CloudFuture.fail(1000);
            }
            if (t == null) {
                return CloudFuture.fail(803);
            }
            if (t.members.containsKey(me)) {
                return CloudFuture.fail(809);
            }
            if (t.verifyType == VerifyTypeEnum.Private) {
                return CloudFuture.fail(802);
            }
            if (t.verifyType == VerifyTypeEnum.Apply) {
                for (Records.Member m : new ArrayList<>(t.members.values())) {
                    if (m.type != TeamMemberType.Normal) {
                        cloud.addSystemMessage(m.account, SystemMessageType.ApplyJoinTeam, me, t.id, postscript, null);
                    }
                }
                return CloudFuture.fail(808);
            }
            int code = join(t, me);
            return code == 200 ? CloudFuture.ok(t.view(me)) : CloudFuture.fail(code);
        }
    }

    @Override
    public InvocationFuture<Void> acceptInvite(String teamId, String inviter) {
        synchronized (cloud) {
            String me = cloud.me();
            Records.TeamRec t = cloud.teams.get(teamId);
            if (me == null) {
                return CloudFuture.fail(1000);
            }
            if (t == null) {
                return CloudFuture.fail(803);
            }
            if (t.members.containsKey(me)) {
                return CloudFuture.fail(809);
            }
            if (inviter == null || !t.members.containsKey(inviter)) {
                return CloudFuture.fail(807);
            }
            if (!inviter.equals(t.invites.get(me))) {
                return CloudFuture.fail(404);
            }
            if (!mayInvite(t, inviter)) {
                return CloudFuture.fail(802);
            }
            int code = join(t, me);
            if (code == 200) {
                t.invites.remove(me);
            }
            return code == 200 ? CloudFuture.ok(null) : CloudFuture.fail(code);
        }
    }

    @Override
    public InvocationFuture<List<String>> addMembers(String teamId, List<String> accounts) {
        synchronized (cloud) {
            String me = cloud.me();
            Records.TeamRec t = cloud.teams.get(teamId);
            int code = check(t, me, false);
            if (code != 0) {
                return CloudFuture.fail(code);
            }
            if (!mayInvite(t, me)) {
                return CloudFuture.fail(802);
            }
            List<String> added = new ArrayList<>();
            for (String a : accounts) {
                if (!t.members.containsKey(a)) {
                    added.add(a);
                }
            }
            if (t.members.size() + added.size() > t.memberLimit) {
                return CloudFuture.fail(801);
            }
            for (String a : added) {
                cloud.account(a);
                t.invites.put(a, me);
            }
            // This is the only success path, code 810, with the invitees left pending in
            // t.invites. Unlike NIM, no TeamInvite system message reaches them here, so a test has
            // each invitee call acceptInvite through NimCloud.actAs.
            return CloudFuture.fail(810);
        }
    }

    @Override
    public InvocationFuture<Void> removeMembers(String teamId, List<String> accounts) {
        synchronized (cloud) {
            String me = cloud.me();
            Records.TeamRec t = cloud.teams.get(teamId);
            int code = check(t, me, true);
            if (code != 0) {
                return CloudFuture.fail(code);
            }
            boolean owner = t.members.get(me).type == TeamMemberType.Owner;
            for (String a : accounts) {
                Records.Member m = t.members.get(a);
                if (m != null && (a.equals(me) || (!owner && m.type != TeamMemberType.Normal))) {
                    return CloudFuture.fail(802);
                }
            }
            // Members are dropped silently here; NIM also sends a team notification message about
            // the removal to the team.
            for (String a : accounts) {
                t.members.remove(a);
            }
            return CloudFuture.ok(null);
        }
    }

    @Override
    public InvocationFuture<List<TeamMember>> transferTeam(String teamId, String account, boolean quit) {
        synchronized (cloud) {
            String me = cloud.me();
            Records.TeamRec t = cloud.teams.get(teamId);
            int code = check(t, me, true);
            if (code != 0) {
                return CloudFuture.fail(code);
            }
            Records.Member old = t.members.get(me);
            Records.Member next = t.members.get(account);
            if (old.type != TeamMemberType.Owner || account.equals(me)) {
                return CloudFuture.fail(802);
            }
            if (next == null) {
                return CloudFuture.fail(804);
            }
            old.type = TeamMemberType.Normal;
            next.type = TeamMemberType.Owner;
            if (quit) {
                t.members.remove(me);
            }
            return CloudFuture.ok(copies(Arrays.asList(old, next)));
        }
    }

    @Override
    public InvocationFuture<Void> quitTeam(String teamId) {
        synchronized (cloud) {
            String me = cloud.me();
            Records.TeamRec t = cloud.teams.get(teamId);
            int code = check(t, me, false);
            if (code != 0) {
                return CloudFuture.fail(code);
            }
            if (t.members.get(me).type == TeamMemberType.Owner) {
                return CloudFuture.fail(802);
            }
            t.members.remove(me);
            return CloudFuture.ok(null);
        }
    }

    @Override
    public InvocationFuture<Void> dismissTeam(String teamId) {
        synchronized (cloud) {
            String me = cloud.me();
            Records.TeamRec t = cloud.teams.get(teamId);
            int code = check(t, me, true);
            if (code != 0) {
                return CloudFuture.fail(code);
            }
            if (t.members.get(me).type != TeamMemberType.Owner) {
                return CloudFuture.fail(802);
            }
            cloud.teams.remove(teamId);
            return CloudFuture.ok(null);
        }
    }

    @Override
    public InvocationFuture<Void> updateTeam(String teamId, TeamFieldEnum field, Serializable value) {
        synchronized (cloud) {
            Records.TeamRec t = cloud.teams.get(teamId);
            int code = check(t, cloud.me(), true);
            if (code != 0) {
                return CloudFuture.fail(code);
            }
            String text = value != null ? value.toString() : null;
            // Only these six fields are stored. Any other TeamFieldEnum value falls through, and
            // the call still succeeds without changing anything, whereas NIM updates those fields
            // as well.
            switch (field) {
                case Name:
                    t.name = text;
                    break;
                case ICON:
                    t.icon = text;
                    break;
                case Introduce:
                    t.introduce = text;
                    break;
                case Announcement:
                    t.announcement = text;
                    break;
                case VerifyType:
                    if (!(value instanceof VerifyTypeEnum)) {
                        return CloudFuture.fail(414);
                    }
                    t.verifyType = (VerifyTypeEnum) value;
                    break;
                case InviteMode:
                    if (!(value instanceof TeamInviteModeEnum)) {
                        return CloudFuture.fail(414);
                    }
                    t.inviteMode = (TeamInviteModeEnum) value;
                    break;
            }
            return CloudFuture.ok(null);
        }
    }

    @Override
    public InvocationFuture<Void> updateMyTeamNick(String teamId, String nick) {
        synchronized (cloud) {
            String me = cloud.me();
            Records.TeamRec t = cloud.teams.get(teamId);
            int code = check(t, me, false);
            if (code != 0) {
                return CloudFuture.fail(code);
            }
            t.members.get(me).nick = nick;
            return CloudFuture.ok(null);
        }
    }

    @Override
    public InvocationFuture<Void> muteTeam(String teamId, TeamMessageNotifyTypeEnum notifyType) {
        synchronized (cloud) {
            String me = cloud.me();
            Records.TeamRec t = cloud.teams.get(teamId);
            int code = check(t, me, false);
            if (code != 0) {
                return CloudFuture.fail(code);
            }
            t.notify.put(me, notifyType);
            return CloudFuture.ok(null);
        }
    }

    @Override
    public InvocationFuture<Void> muteAllTeamMember(String teamId, boolean mute) {
        synchronized (cloud) {
            Records.TeamRec t = cloud.teams.get(teamId);
            int code = check(t, cloud.me(), true);
            if (code != 0) {
                return CloudFuture.fail(code);
            }
            t.allMute = mute;
            return CloudFuture.ok(null);
        }
    }

    @Override
    public InvocationFuture<Void> muteTeamMember(String teamId, String account, boolean mute) {
        synchronized (cloud) {
            Records.TeamRec t = cloud.teams.get(teamId);
            int code = check(t, cloud.me(), true);
            if (code != 0) {
                return CloudFuture.fail(code);
            }
            Records.Member m = t.members.get(account);
            if (m == null) {
                return CloudFuture.fail(804);
            }
            m.mute = mute;
            m.muteUntil = 0;
            return CloudFuture.ok(null);
        }
    }
}
