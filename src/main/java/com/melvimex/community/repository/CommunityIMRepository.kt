/*
 * Wraps the community module's IM operations in one repository. Most methods pass straight to the
 * remote data source, while member lookups go to the NimUIKit team provider. A few methods chain
 * calls with flatMap, so the second request starts only after the first emits: uploading an avatar
 * before setting the team icon, or refetching the member list after inviting or removing members.
 * Search runs the user and team searches one after the other and merges their first pages into one
 * sectioned list.
 */
package com.melvimex.community.repository

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.melvimex.base.utils.RxSchedulers
import com.melvimex.comm.repository.BaseRepositoryBoth
import com.melvimex.community.entity.SearchCategory
import com.melvimex.community.entity.SearchMore
import com.melvimex.community.entity.TeamRequest
import com.netease.nim.uikit.api.NimUIKit
import com.netease.nimlib.sdk.msg.model.SystemMessage
import com.netease.nimlib.sdk.team.constant.TeamFieldEnum
import com.netease.nimlib.sdk.team.model.Team
import com.netease.nimlib.sdk.team.model.TeamMember
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo

import io.reactivex.Observable

import java.io.Serializable

/**
 * Holds the remote and local data sources through BaseRepositoryBoth, though the methods here read
 * only remoteDataSource.
 */
class CommunityIMRepository(
    remoteDataSource: IMRemoteDataSource,
    localDataSource: IMLocalDataSource
) : BaseRepositoryBoth<IMRemoteDataSource, IMLocalDataSource>(remoteDataSource, localDataSource) {

    /**
     * The profile update needs the url returned by the upload, so it waits for the upload to
     * finish before setting the team ICON field, and the whole chain runs on the io scheduler.
     */
    fun updateTeamAvatar(teamId: String, file: String): Observable<String> {
        return remoteDataSource.uploadTeamAvatar(file)
            .flatMap { remoteDataSource.updateTeamProfile(teamId, TeamFieldEnum.ICON, it.url as Serializable) }
            .subscribeOn(RxSchedulers.io)
    }

    fun fetchIMTeams(): Observable<List<Team>> {
       return remoteDataSource.fetchRemoteTeams()
    }

    fun fetchIMTeamInfo(teamId: String): Observable<Team> {
       return remoteDataSource.fetchTeamInfo(teamId)
    }

    fun fetchIMTeamMembers(teamId: String): Observable<List<TeamMember>> {
        return NimUIKit.getTeamProvider().fetchTeamMemberList(teamId)
    }

    fun fetchIMTeamMember(teamId: String, userId: String): Observable<TeamMember> {
        return NimUIKit.getTeamProvider().fetchTeamMember(teamId, userId)
            .subscribeOn(RxSchedulers.io)
    }

    fun sendFriendVerify(userId: String, msg: String): Observable<String> =
        remoteDataSource.sendFriendVerify(userId, msg)

    fun fetchSystemNoticeByAddFriends(offset: Int, limit: Int): Observable<List<SystemMessage>> =
        remoteDataSource.fetchUserVerifySystemNotices(offset, limit)

    fun verifyAddFriendMessage(msg: SystemMessage, pass: Boolean): Observable<String> =
        remoteDataSource.verifyAddFriend(msg, pass)

    /**
     * The remote method takes the remark before the user id, so the arguments are passed in that
     * order.
     */
    fun updateP2PRemark(userId: String, remark: String): Observable<String> =
        remoteDataSource.updateP2PRemark(remark, userId)

    fun updateP2PNotify(userId: String, notify: Boolean): Observable<String> =
        remoteDataSource.updateP2PNotify(userId, notify)

    fun updateP2PBlacklist(userId: String, black: Boolean): Observable<String> =
        remoteDataSource.updateBlacklist(userId, black)

    fun deleteFriend(userId: String): Observable<String> = remoteDataSource.deleteFriend(userId)

    fun updateTeamMute(teamId: String, mute: Boolean): Observable<String> =
        remoteDataSource.updateTeamMute(teamId, mute)

    fun updateTeamProfile(teamId: String, field: TeamFieldEnum, value: Serializable): Observable<String> =
        remoteDataSource.updateTeamProfile(teamId, field, value)

    fun updateMyTeamNick(teamId: String, nick: String): Observable<String> =
        remoteDataSource.updateMyTeamNick(teamId, nick)

    fun muteAllTeamMembers(teamId: String, mute: Boolean): Observable<String> =
        remoteDataSource.muteTeam(teamId, mute)

    /**
     * Once the invite succeeds, emits the team's refreshed member list instead of the invite
     * result, so callers can redraw the members directly.
     */
    fun inviteMembers(team: Team, members: List<String>): Observable<List<TeamMember>> =
        remoteDataSource.inviteMembers(team, members)
            .flatMap { NimUIKit.getTeamProvider().fetchTeamMemberList(team.id) }
            .subscribeOn(RxSchedulers.io)

    /**
     * Follows the inviteMembers pattern: the removal result is dropped and the member list is
     * fetched again.
     */
    fun removeMembers(teamId: String, members: List<String>): Observable<List<TeamMember>> =
        remoteDataSource.removeMembers(teamId, members)
            .flatMap { NimUIKit.getTeamProvider().fetchTeamMemberList(teamId) }
            .subscribeOn(RxSchedulers.io)

    fun transferTeam(teamId: String, userId: String): Observable<List<TeamMember>> =
        remoteDataSource.transferTeam(teamId, userId)

    fun dismissTeam(teamId: String): Observable<String> = remoteDataSource.dismissTeam(teamId)

    fun quitTeam(teamId: String): Observable<String> = remoteDataSource.quitTeam(teamId)

    fun createTeam(teamRequest: TeamRequest): Observable<String> =
        remoteDataSource.createTeam(teamRequest)

    // Each category gets a header, at most three hits and a "more" entry; isTeam puts teams first.
    fun search(keyword: String, isTeam: Boolean): Observable<List<MultiItemEntity>> {
        // These three lists are created once per call and filled as the chain runs: list1 holds
        // users, list2 holds teams and list holds the merged result.
        val list = ArrayList<MultiItemEntity>()
        val list1 = ArrayList<MultiItemEntity>()
        val list2 = ArrayList<MultiItemEntity>()
      return  searchUser(keyword, 1)
            .map {
                if (it.isNotEmpty()){
                    list1.add(SearchCategory("人"))
                    list1.addAll(it.take(3))
                    if (it.size > 3) list1.add(SearchMore(false))
                }
            }
            .flatMap {
                return@flatMap searchTeam(keyword, 1)
            }
            .map {
                if (it.isNotEmpty()){
                    list2.add(SearchCategory("群"))
                    list2.addAll(it.take(3))
                    if (it.size > 3) list2.add(SearchMore(true))
                }
            }.map {
                // Example: 5 users and 2 teams give a user header, 3 users, a more entry, a team
                // header and 2 teams, for 8 items in all, and isTeam only moves the 3-item team
                // block to the front. If both searches are empty, the result is an empty list.
                if (isTeam) {
                    list.addAll(list2)
                    list.addAll(list1)
                }else{
                    list.addAll(list1)
                    list.addAll(list2)
                }
                return@map  list
            }
    }

    /**
     * Collects the remote results into a list of MultiItemEntity, so search can mix them with
     * header and more entries.
     */
    fun searchUser(keyword: String, page: Int): Observable<List<MultiItemEntity>> {
        val list = ArrayList<MultiItemEntity>()
        return remoteDataSource.searchUser(keyword, page).map {
            list.addAll(it)
            return@map  list
        }
    }

    /**
     * Works like searchUser, but for teams.
     */
    fun searchTeam(keyword: String, page: Int): Observable<List<MultiItemEntity>> {
        val list = ArrayList<MultiItemEntity>()
        return remoteDataSource.searchTeam(keyword, page).map {
            list.addAll(it)
            return@map list
        }
    }

    /**
     * Fetches the blacklisted accounts, then resolves them to NimUserInfo in a second request.
     */
    fun fetchBlacklist(): Observable<List<NimUserInfo>> =
        remoteDataSource.fetchBlackAccounts()
            .flatMap { remoteDataSource.fetchNimUserInfo(it) }
}
