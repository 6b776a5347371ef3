// Stand-in for the NetEase NIM SDK (not served): in-memory IM cloud, see com.netease.nimlib.cloud.NimCloud.
package com.netease.nimlib.sdk.team;

import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.team.constant.TeamFieldEnum;
import com.netease.nimlib.sdk.team.constant.TeamMessageNotifyTypeEnum;
import com.netease.nimlib.sdk.team.model.Team;
import com.netease.nimlib.sdk.team.model.TeamMember;

import java.io.Serializable;
import java.util.List;

/**
 * Codes: 801 team full, 802 no permission (or muted), 803 no such team, 804 not a member,
 * 807 inviter no longer in the team, 808 application sent, 809 already a member, 810 invited (the
 * invitees must agree), 404 no such invitation.
 */
public interface TeamService {
    /** Teams the current account is in. */
    InvocationFuture<List<Team>> queryTeamList();

    List<Team> queryTeamListBlock();

    InvocationFuture<Team> queryTeam(String teamId);

    Team queryTeamBlock(String teamId);

    InvocationFuture<Team> searchTeam(String teamId);

    InvocationFuture<List<TeamMember>> queryMemberList(String teamId);

    InvocationFuture<TeamMember> queryTeamMember(String teamId, String account);

    TeamMember queryTeamMemberBlock(String teamId, String account);

    List<TeamMember> queryMutedTeamMembers(String teamId);

    /** Free teams are joined at once; Apply teams get an ApplyJoinTeam system message and answer 808. */
    InvocationFuture<Team> applyJoinTeam(String teamId, String postscript);

    /** Joins on the inviter's pending invitation, the inviter still a member allowed to invite. */
    InvocationFuture<Void> acceptInvite(String teamId, String inviter);

    /**
     * Invites the accounts (by owner and managers always, others when the invite mode is All); the
     * teams are advanced ones whose invitees must agree, so nobody is added yet and it answers 810.
     */
    InvocationFuture<List<String>> addMembers(String teamId, List<String> accounts);

    InvocationFuture<Void> removeMembers(String teamId, List<String> accounts);

    /** Answers the old and the new owner. */
    InvocationFuture<List<TeamMember>> transferTeam(String teamId, String account, boolean quit);

    InvocationFuture<Void> quitTeam(String teamId);

    InvocationFuture<Void> dismissTeam(String teamId);

    InvocationFuture<Void> updateTeam(String teamId, TeamFieldEnum field, Serializable value);

    InvocationFuture<Void> updateMyTeamNick(String teamId, String nick);

    InvocationFuture<Void> muteTeam(String teamId, TeamMessageNotifyTypeEnum notifyType);

    InvocationFuture<Void> muteAllTeamMember(String teamId, boolean mute);

    InvocationFuture<Void> muteTeamMember(String teamId, String account, boolean mute);
}
