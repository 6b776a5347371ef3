// Stand-in for the NetEase NIM UI kit's TeamProvider (the app's kit returns RxJava streams for members).
package com.netease.nim.uikit.api.model.team;

import com.netease.nim.uikit.api.model.SimpleCallback;
import com.netease.nimlib.sdk.team.model.Team;
import com.netease.nimlib.sdk.team.model.TeamMember;

import java.util.List;

import io.reactivex.Observable;

public interface TeamProvider {
    /** The local copy of a team, or null. */
    Team getTeamById(String teamId);

    /** Asks the SDK for a team; the callback gets it (success) or the SDK code. */
    void fetchTeamById(String teamId, SimpleCallback<Team> callback);

    Observable<List<TeamMember>> fetchTeamMemberList(String teamId);

    Observable<TeamMember> fetchTeamMember(String teamId, String account);
}
