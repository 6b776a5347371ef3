/*
 * Drives the community chat screens, covering friend requests, friend settings, recent-contact
 * pinning and teams, on top of a CommunityIMRepository and the NIM SDK. Most repository calls go
 * through the same chain: map the item to Result.success, put Result.loading first, turn errors
 * into Result.failure, and tie the subscription to this view model through AutoDispose. The
 * subscriber then copies the current snapshot in a BehaviorSubject with new loading, error and
 * data fields, and screens read that snapshot through the observe functions. Several operations
 * write to the same subject, so its latest value reflects whichever call emitted last. Quick
 * checks call SDK services synchronously, and the search, create and blacklist calls report
 * through callbacks on the UI scheduler instead of a subject.
 */
package com.melvimex.community.viewmodels

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.melvimex.base.http.Result
import com.melvimex.base.utils.RxSchedulers
import com.melvimex.base.viewmodel.BaseViewModel
import com.melvimex.base.viewstate.BaseDataListViewState
import com.melvimex.base.viewstate.CommViewState
import com.melvimex.community.entity.TeamRequest
import com.melvimex.community.repository.CommunityIMRepository
import com.netease.nim.uikit.api.NimUIKit
import com.netease.nim.uikit.common.CommonUtil
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.friend.FriendService
import com.netease.nimlib.sdk.msg.MsgService
import com.netease.nimlib.sdk.msg.SystemMessageService
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum
import com.netease.nimlib.sdk.msg.constant.SystemMessageType
import com.netease.nimlib.sdk.msg.model.RecentContact
import com.netease.nimlib.sdk.msg.model.SystemMessage
import com.netease.nimlib.sdk.team.constant.TeamFieldEnum
import com.netease.nimlib.sdk.team.model.Team
import com.netease.nimlib.sdk.team.model.TeamMember
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo
import com.uber.autodispose.AutoDispose.autoDisposable
import io.reactivex.Observable
import io.reactivex.functions.Consumer
import io.reactivex.subjects.BehaviorSubject
import java.io.Serializable

/**
 * Built only with a repository. The companion instance functions pass it through a factory so that
 * ViewModelProviders can create the view model.
 */
class CommunityIMViewModel(private val repo: CommunityIMRepository) :
    BaseViewModel() {

    //观察BehaviorSubject<> ，BehaviorSubject保存最新的流状态，即使出错状态也不被清空
    //hide()屏蔽对subject操作的方法（onNext，onComplete，onError）
    //distinctUntilChanged()过滤数据相同的事件
    private val mTeamViewState =
        BehaviorSubject.createDefault(BaseDataListViewState.initial<Team>())

    /**
     * Because the subject replays its latest value, a new subscriber gets the current team-list
     * snapshot at once, before any further updates.
     */
    fun observeTeamViewState(): Observable<BaseDataListViewState<Team>> =
        mTeamViewState.hide().distinctUntilChanged()

    /**
     * Holds the add-friend notice list, and only fetchSystemMessagesByAddFriends writes to it.
     */
    private val mSystemMessageViewState =
        BehaviorSubject.createDefault(BaseDataListViewState.initial<SystemMessage>())

    fun observeSystemMessageViewState(): Observable<BaseDataListViewState<SystemMessage>> =
        mSystemMessageViewState.hide().distinctUntilChanged()

    /**
     * Holds the team-member list. It is written through onTeamMembersNextState by
     * fetchTeamMembers, inviteMembers, removeMembers and transferTeam, so a finished invite,
     * remove or transfer replaces the shown list with the list that call emits.
     */
    private val mTeamMemberViewState =
        BehaviorSubject.createDefault(BaseDataListViewState.initial<TeamMember>())

    fun observeTeamMemberViewState(): Observable<BaseDataListViewState<TeamMember>> =
        mTeamMemberViewState.hide().distinctUntilChanged()

    /**
     * Holds a single team's details, and only fetchTeamInfo writes to it.
     */
    private val mTeamInfoViewState =
        BehaviorSubject.createDefault(CommViewState.initial<Team>())

    fun observeTeamInfoViewState(): Observable<CommViewState<Team>> = mTeamInfoViewState.hide().distinctUntilChanged()

    /**
     * Holds the outcome of most changing calls (friend verification, remark, notify, blacklist,
     * delete, and team dismiss, mute, nick, profile, avatar and quit). A Success here does not say
     * which call produced it.
     */
    private val mVerifyViewState =
        BehaviorSubject.createDefault(CommViewState.initial<String>())

    fun observeVerifyViewState(): Observable<CommViewState<String>> = mVerifyViewState.hide().distinctUntilChanged()

    /**
     * Holds one team member's details, and only fetchTeamMember writes to it.
     */
    private val mSingleTeamMemberViewState =
        BehaviorSubject.createDefault(CommViewState.initial<TeamMember>())

    fun observeSingleTeamMemberViewState(): Observable<CommViewState<TeamMember>> = mSingleTeamMemberViewState.hide().distinctUntilChanged()

    /**
     * Passes offset and limit straight to the repository. Each emission replaces the whole
     * snapshot rather than adding a page, and refresh is always set to false.
     */
    fun fetchSystemMessagesByAddFriends(offset: Int, limit: Int) {
        repo.fetchSystemNoticeByAddFriends(offset, limit)
            .map { Result.success(it) }
            .startWith(Result.loading())
            .onErrorReturn { Result.failure(it) }
            .`as`(autoDisposable(this))
            .subscribe(Consumer {
                // The subject is created with a default, and nothing here completes or errors it,
                // so value is present. The throw only satisfies the nullable type of
                // BehaviorSubject.value.
                when (it) {
                    is Result.Idle -> Unit
                    is Result.Loading -> mSystemMessageViewState.let { viewState ->
                        val state = viewState.value
                            ?: throw NullPointerException("BehaviorSubject<${BaseDataListViewState::class.java}> not contain value.")
                        // Loading clears the data as well as the error, so a list shown from
                        // earlier pages is dropped from the snapshot until the next Success.
                        viewState.onNext(
                            state.copy(
                                loading = true,
                                refresh = false,
                                error = null,
                                data = null
                            )
                        )
                    }
                    is Result.Failure -> mSystemMessageViewState.let { viewState ->
                        val state = viewState.value
                            ?: throw NullPointerException("BehaviorSubject<${BaseDataListViewState::class.java}> not contain value.")
                        // The error replaces the data, so a failed page leaves the snapshot with
                        // no items.
                        viewState.onNext(
                            state.copy(
                                loading = false,
                                refresh = false,
                                error = it.error,
                                data = null
                            )
                        )
                    }
                    is Result.Success -> mSystemMessageViewState.let { viewState ->
                        val state = viewState.value
                            ?: throw NullPointerException("BehaviorSubject<${BaseDataListViewState::class.java}> not contain value.")
                        // it.data is the whole list the repository emitted for this offset and
                        // limit.
                        viewState.onNext(
                            state.copy(
                                loading = false,
                                refresh = false,
                                error = null,
                                data = it.data
                            )
                        )
                    }
                }
            })
    }

    /**
     * pass chooses accept or reject for the friend request in msg, and the result goes to the
     * shared verify state.
     */
    fun updateNotifyStatus(msg: SystemMessage, pass: Boolean) {
        repo.verifyAddFriendMessage(msg, pass)
            .map { Result.success(it) }
            .startWith(Result.loading())
            .onErrorReturn { Result.failure(it) }
            .`as`(autoDisposable(this))
            .subscribe(::onCommonViewNextState)
    }

    /**
     * NIM accounts are strings, so the numeric user id is converted with toString before it
     * reaches the repository. The same applies to the other friend calls below.
     */
    fun updateRemark(remark: String, userId: Long) {
        repo.updateP2PRemark(userId.toString(), remark)
            .map { Result.success(it) }.startWith(Result.loading()).onErrorReturn { Result.failure(it) }
            .`as`(autoDisposable(this)).subscribe(::onCommonViewNextState)
    }

    fun updateNotify(userId: Long, notify: Boolean) {
        repo.updateP2PNotify(userId.toString(), notify)
            .map { Result.success(it) }.startWith(Result.loading()).onErrorReturn { Result.failure(it) }
            .`as`(autoDisposable(this)).subscribe(::onCommonViewNextState)
    }

    fun updateBlacklist(userId: Long, black: Boolean) {
        repo.updateP2PBlacklist(userId.toString(), black)
            .map { Result.success(it) }.startWith(Result.loading()).onErrorReturn { Result.failure(it) }
            .`as`(autoDisposable(this)).subscribe(::onCommonViewNextState)
    }

    /**
     * Works synchronously on the calling thread and emits no state. Screens read the result back
     * with fetchIsTopRecent.
     */
    fun updateTopRecent(sessionId: String, top: Boolean, tpe: SessionTypeEnum = SessionTypeEnum.P2P) {
        val msgService = NIMClient.getService(MsgService::class.java)
        val contact: RecentContact? = msgService.queryRecentContact(sessionId, tpe)
        // tag 1 marks the recent contact as pinned to the top
        if (top) {
            // Pinning a session with no recent contact yet creates an empty one that already
            // carries tag 1 and is timestamped now. For example, pinning a new chat makes
            // fetchIsTopRecent return true straight away.
            if (contact == null) {
                msgService.createEmptyRecentContact(sessionId, tpe, 1, System.currentTimeMillis(), true)
            } else {
                CommonUtil.addTag(contact, 1)
                // Saves the changed tag through the SDK so that recent-contact observers see the
                // change.
                msgService.updateRecentAndNotify(contact)
            }
        } else {
            // Unpinning a session with no recent contact does nothing.
            contact?.let {
                CommonUtil.removeTag(contact, 1)
                msgService.updateRecentAndNotify(contact)
            }
        }
    }

    fun deleteFriend(userId: Long) {
        repo.deleteFriend(userId.toString()).map { Result.success(it) }
            .startWith(Result.loading()).onErrorReturn { Result.failure(it) }
            .`as`(autoDisposable(this)).subscribe(::onCommonViewNextState)
    }

    /**
     * Shared handler for every call that writes to mVerifyViewState. If two such calls overlap, a
     * later Loading can overwrite an earlier Success, and the last emission decides the final
     * snapshot.
     */
    private fun onCommonViewNextState(result: Result<String>) {
        when (result) {
            is Result.Idle -> Unit
            is Result.Loading -> mVerifyViewState.let {
                val state = it.value
                    ?: throw NullPointerException("BehaviorSubject<${CommViewState::class.java}> not contain value.")
                it.onNext(state.copy(loading = true, error = null, data = null))
            }
            is Result.Failure -> mVerifyViewState.let {
                val state = it.value
                    ?: throw NullPointerException("BehaviorSubject<${CommViewState::class.java}> not contain value.")
                it.onNext(state.copy(loading = false, error = result.error, data = null))
            }
            is Result.Success -> mVerifyViewState.let {
                val state = it.value
                    ?: throw NullPointerException("BehaviorSubject<${CommViewState::class.java}> not contain value.")
                it.onNext(state.copy(loading = false, error = null, data = result.data))
            }
        }
    }

    /**
     * Reads through the UIKit user-info provider directly, without the repository or any view
     * state.
     */
    fun fetchUserInfo(id: String) = NimUIKit.getUserInfoProvider().getUserInfo(id)

    /**
     * Synchronous local check in the SDK friend service, for example for choosing between add and
     * chat actions.
     */
    fun requestFriendAccount(userId: Long): Boolean {
        return NIMClient.getService(FriendService::class.java).isMyFriend(userId.toString())
    }

    /**
     * If there is no friend record, or its alias is null, this returns an empty string.
     */
    fun fetchFriendAlias(userId: Long): String {
        // The safe call plus the elvis operator gives the empty-string result described above when
        // there is no friend record or the alias is null.
        return NIMClient.getService(FriendService::class.java).getFriendByAccount(
            userId.toString()
        )?.alias ?: ""
    }

    /**
     * Synchronous read of the per-friend notify flag, the value that updateNotify changes through
     * the repository.
     */
    fun fetchIsNotify(userId: Long): Boolean {
        return NIMClient.getService(FriendService::class.java).isNeedMessageNotify(
            userId.toString()
        )
    }

    /**
     * Synchronous read of blacklist membership, the value that updateBlacklist changes through the
     * repository.
     */
    fun fetchIsBlacklist(userId: Long): Boolean {
        return NIMClient.getService(FriendService::class.java).isInBlackList(
            userId.toString()
        )
    }

    /**
     * Pairs with updateTopRecent and checks the same tag 1 on the same session id and type.
     */
    fun fetchIsTopRecent(sessionId: String, tpe: SessionTypeEnum = SessionTypeEnum.P2P): Boolean {
        val contact: RecentContact? = NIMClient.getService(MsgService::class.java).queryRecentContact(
            sessionId,
            tpe
        )
        // A missing recent contact counts as not pinned, so sessions that were never opened return
        // false.
        return (contact != null && CommonUtil.isTagSet(contact, 1))
    }

    /**
     * Same chain and state shape as fetchSystemMessagesByAddFriends, but it fills mTeamViewState
     * with the team list.
     */
    fun fetchTeamList() {
        repo.fetchIMTeams()
            .map { Result.success(it) }
            .startWith(Result.loading())
            .onErrorReturn { Result.failure(it) }
            .`as`(autoDisposable(this))
            .subscribe(Consumer {
                when (it) {
                    is Result.Idle -> Unit
                    is Result.Loading -> mTeamViewState.let { viewState ->
                        val state = viewState.value
                            ?: throw NullPointerException("BehaviorSubject<${BaseDataListViewState::class.java}> not contain value.")
                        viewState.onNext(
                            state.copy(
                                loading = true,
                                refresh = false,
                                error = null,
                                data = null
                            )
                        )
                    }
                    is Result.Failure -> mTeamViewState.let { viewState ->
                        val state = viewState.value
                            ?: throw NullPointerException("BehaviorSubject<${BaseDataListViewState::class.java}> not contain value.")
                        viewState.onNext(
                            state.copy(
                                loading = false,
                                refresh = false,
                                error = it.error,
                                data = null
                            )
                        )
                    }
                    is Result.Success -> mTeamViewState.let { viewState ->
                        val state = viewState.value
                            ?: throw NullPointerException("BehaviorSubject<${BaseDataListViewState::class.java}> not contain value.")
                        viewState.onNext(
                            state.copy(
                                loading = false,
                                refresh = false,
                                error = null,
                                data = it.data
                            )
                        )
                    }
                }
            })
    }

    /**
     * CommViewState has no refresh flag, so only loading, error and data change here.
     */
    fun fetchTeamInfo(teamId: String) {
        repo.fetchIMTeamInfo(teamId)
            .map { Result.success(it) }
            .startWith(Result.loading())
            .onErrorReturn { Result.failure(it) }
            .`as`(autoDisposable(this))
            .subscribe(Consumer {
                when (it) {
                    is Result.Idle -> Unit
                    is Result.Loading -> mTeamInfoViewState.let { viewState ->
                        val state = viewState.value
                            ?: throw NullPointerException("BehaviorSubject<${CommViewState::class.java}> not contain value.")
                        viewState.onNext(
                            state.copy(loading = true, error = null, data = null)
                        )
                    }
                    is Result.Failure -> mTeamInfoViewState.let { viewState ->
                        val state = viewState.value
                            ?: throw NullPointerException("BehaviorSubject<${CommViewState::class.java}> not contain value.")
                        viewState.onNext(
                            state.copy(loading = false, error = it.error, data = null)
                        )
                    }
                    is Result.Success -> mTeamInfoViewState.let { viewState ->
                        val state = viewState.value
                            ?: throw NullPointerException("BehaviorSubject<${CommViewState::class.java}> not contain value.")
                        viewState.onNext(
                            state.copy(loading = false, error = null, data = it.data)
                        )
                    }
                }
            })
    }

    /**
     * Loads the full member list of teamId into the shared member-list state.
     */
    fun fetchTeamMembers(teamId: String) {
        repo.fetchIMTeamMembers(teamId)
            .map { Result.success(it) }
            .startWith(Result.loading())
            .onErrorReturn { Result.failure(it) }
            .`as`(autoDisposable(this))
            .subscribe(::onTeamMembersNextState)
    }

    /**
     * Loads one member of teamId into its own state, so a single-member screen does not disturb
     * the member list.
     */
    fun fetchTeamMember(teamId: String, userId: String) {
        repo.fetchIMTeamMember(teamId, userId)
            .map { Result.success(it) }
            .startWith(Result.loading())
            .onErrorReturn { Result.failure(it) }
            .`as`(autoDisposable(this))
            .subscribe(Consumer {
                when (it) {
                    is Result.Idle -> Unit
                    is Result.Loading -> mSingleTeamMemberViewState.let { viewState ->
                        val state = viewState.value
                            ?: throw NullPointerException("BehaviorSubject<${CommViewState::class.java}> not contain value.")
                        viewState.onNext(
                            state.copy(loading = true, error = null, data = null)
                        )
                    }
                    is Result.Failure -> mSingleTeamMemberViewState.let { viewState ->
                        val state = viewState.value
                            ?: throw NullPointerException("BehaviorSubject<${CommViewState::class.java}> not contain value.")
                        viewState.onNext(
                            state.copy(loading = false, error = it.error, data = null)
                        )
                    }
                    is Result.Success -> mSingleTeamMemberViewState.let { viewState ->
                        val state = viewState.value
                            ?: throw NullPointerException("BehaviorSubject<${CommViewState::class.java}> not contain value.")
                        viewState.onNext(
                            state.copy(loading = false, error = null, data = it.data)
                        )
                    }
                }
            })
    }

    /**
     * Takes the Team object rather than its id. The repository's member-list result replaces the
     * list state on success.
     */
    fun inviteMembers(team: Team, members: List<String>) {
        repo.inviteMembers(team, members)
            .map { Result.success(it) }
            .startWith(Result.loading())
            .onErrorReturn { Result.failure(it) }
            .`as`(autoDisposable(this))
            .subscribe(::onTeamMembersNextState)
    }

    /**
     * On success, the list the repository emits after removal replaces the member-list snapshot.
     */
    fun removeMembers(teamId: String, members: List<String>) {
        repo.removeMembers(teamId, members)
            .map { Result.success(it) }
            .startWith(Result.loading())
            .onErrorReturn { Result.failure(it) }
            .`as`(autoDisposable(this))
            .subscribe(::onTeamMembersNextState)
    }

    /**
     * Ownership transfer also emits a member list, because roles change for both the old and new
     * owner.
     */
    fun transferTeam(teamId: String, userId: String) {
        repo.transferTeam(teamId, userId)
            .map { Result.success(it) }
            .startWith(Result.loading())
            .onErrorReturn { Result.failure(it) }
            .`as`(autoDisposable(this))
            .subscribe(::onTeamMembersNextState)
    }

    /**
     * Result goes to the shared verify state, like the other team changes below.
     */
    fun dismissTeam(teamId: String) {
        repo.dismissTeam(teamId)
            .map { Result.success(it) }
            .startWith(Result.loading())
            .onErrorReturn { Result.failure(it) }
            .`as`(autoDisposable(this))
            .subscribe(::onCommonViewNextState)
    }

    /**
     * mute is passed unchanged to the repository, and the outcome goes to the shared verify state.
     */
    fun updateTeamMute(teamId: String, mute: Boolean) {
        repo.updateTeamMute(teamId, mute)
            .map { Result.success(it) }
            .startWith(Result.loading())
            .onErrorReturn { Result.failure(it) }
            .`as`(autoDisposable(this))
            .subscribe(::onCommonViewNextState)
    }

    /**
     * Changes only the current user's nickname in teamId.
     */
    fun updateTeamNick(teamId: String, nick: String) {
        repo.updateMyTeamNick(teamId, nick)
            .map { Result.success(it) }
            .startWith(Result.loading())
            .onErrorReturn { Result.failure(it) }
            .`as`(autoDisposable(this))
            .subscribe(::onCommonViewNextState)
    }

    /**
     * value must be the Serializable type that the repository and SDK expect for field. This
     * overload reports through the shared verify state.
     */
    fun updateTeamProfile(teamId: String, field: TeamFieldEnum, value: Serializable) {
        repo.updateTeamProfile(teamId, field, value)
            .map { Result.success(it) }
            .startWith(Result.loading())
            .onErrorReturn { Result.failure(it) }
            .`as`(autoDisposable(this))
            .subscribe(::onCommonViewNextState)
    }

    /**
     * Callback overload for screens that should not touch mVerifyViewState. The else branch
     * ignores Loading and Idle. There is no observeOn in this chain, so the callbacks run on
     * whatever scheduler the repository emits on.
     */
    fun updateTeamProfile(
        teamId: String, field: TeamFieldEnum, value: Serializable,
        onSuccess: () -> Unit, onFailed: (Throwable) -> Unit
    ) {
        repo.updateTeamProfile(teamId, field, value)
            .map { Result.success(it) }
            .startWith(Result.loading())
            .onErrorReturn { Result.failure(it) }
            .`as`(autoDisposable(this))
            .subscribe(Consumer {
                when (it) {
                    is Result.Success -> onSuccess()
                    is Result.Failure -> onFailed(it.error)
                    else -> Unit
                }
            })
    }

    /**
     * Team-wide mute. The outcome goes to the shared verify state, separately from updateTeamMute.
     */
    fun muteAll(teamId: String, mute: Boolean) {
        repo.muteAllTeamMembers(teamId, mute)
            .map { Result.success(it) }
            .startWith(Result.loading())
            .onErrorReturn { Result.failure(it) }
            .`as`(autoDisposable(this))
            .subscribe(::onCommonViewNextState)
    }

    /**
     * Leaving a team reports through the shared verify state like the other team changes.
     */
    fun quitTeam(teamId: String) {
        repo.quitTeam(teamId)
            .map { Result.success(it) }
            .startWith(Result.loading())
            .onErrorReturn { Result.failure(it) }
            .`as`(autoDisposable(this))
            .subscribe(::onCommonViewNextState)
    }

    /**
     * Writes every member-list result into mTeamMemberViewState and resets refresh to false each
     * time.
     */
    private fun onTeamMembersNextState(result: Result<List<TeamMember>>) {
        when (result) {
            is Result.Idle -> Unit
            is Result.Loading -> mTeamMemberViewState.let {
                val state = it.value
                    ?: throw NullPointerException("BehaviorSubject<${BaseDataListViewState::class.java}> not contain value.")
                it.onNext(
                    state.copy(
                        loading = true,
                        refresh = false,
                        error = null,
                        data = null
                    )
                )
            }
            is Result.Failure -> mTeamMemberViewState.let {
                val state = it.value
                    ?: throw NullPointerException("BehaviorSubject<${BaseDataListViewState::class.java}> not contain value.")
                it.onNext(
                    state.copy(
                        loading = false,
                        refresh = false,
                        error = result.error,
                        data = null
                    )
                )
            }
            is Result.Success -> mTeamMemberViewState.let {
                val state = it.value
                    ?: throw NullPointerException("BehaviorSubject<${BaseDataListViewState::class.java}> not contain value.")
                it.onNext(
                    state.copy(
                        loading = false,
                        refresh = false,
                        error = null,
                        data = result.data
                    )
                )
            }
        }
    }

    /**
     * file is handed unchanged to the repository, and the result goes to the shared verify state.
     */
    fun updateTeamAvatar(teamId: String, file: String) {
        repo.updateTeamAvatar(teamId, file)
            .map { Result.success(it) }
            .startWith(Result.loading())
            .onErrorReturn { Result.failure(it) }
            .`as`(autoDisposable(this))
            .subscribe(::onCommonViewNextState)
    }

    /**
     * Synchronous SDK call with no state update. Observers of the chat must reload to see the
     * history gone.
     */
    fun clearHistory(sessionId: String, tpe: SessionTypeEnum) {
        NIMClient.getService(MsgService::class.java).clearChattingHistory(sessionId, tpe)
    }

    /**
     * Counts only unread system messages of type AddFriend. The list holds that one type, so other
     * notice types do not affect the badge.
     */
    fun fetchUserUnreadNum(): Int {
        val systemTypes: MutableList<SystemMessageType> = ArrayList()
        systemTypes.add(SystemMessageType.AddFriend)
        return NIMClient.getService(SystemMessageService::class.java)
            .querySystemMessageUnreadCountByType(systemTypes)
    }

    /**
     * observeOn comes before map, so onSuccess and onFailed both run on the UI scheduler. Both
     * return Unit, so the chain ends normally after either one. An exception thrown inside
     * onSuccess also reaches onFailed through onErrorReturn.
     */
    fun createTeam(teamRequest: TeamRequest, onSuccess: (String) -> Unit, onFailed: (Throwable) -> Unit) {
        repo.createTeam(teamRequest)
            .observeOn(RxSchedulers.ui)
            .map { onSuccess(it) }
            .onErrorReturn { onFailed(it) }
            .`as`(autoDisposable(this))
            .subscribe()
    }

    /**
     * page goes straight to the repository. Results arrive as adapter-ready MultiItemEntity items
     * through the same callback pattern as createTeam.
     */
    fun searchUser(
        keyword: String,
        page: Int,
        onSuccess: (List<MultiItemEntity>) -> Unit,
        onFailed: (Throwable) -> Unit
    ) {
        repo.searchUser(keyword, page)
            .observeOn(RxSchedulers.ui)
            .map { onSuccess(it) }
            .onErrorReturn { onFailed(it) }
            .`as`(autoDisposable(this))
            .subscribe()
    }

    /**
     * Team counterpart of searchUser, with the same threading and error routing.
     */
    fun searchTeam(
        keyword: String,
        page: Int,
        onSuccess: (List<MultiItemEntity>) -> Unit,
        onFailed: (Throwable) -> Unit
    ) {
        repo.searchTeam(keyword, page)
            .observeOn(RxSchedulers.ui)
            .map { onSuccess(it) }
            .onErrorReturn { onFailed(it) }
            .`as`(autoDisposable(this))
            .subscribe()
    }

    /**
     * isTeam defaults to false and selects the repository's team or user search. There is no page
     * argument, unlike searchUser and searchTeam.
     */
    fun search(
        keyword: String, isTeam: Boolean = false,
        onSuccess: (List<MultiItemEntity>) -> Unit,
        onFailed: (Throwable) -> Unit
    ) {
        repo.search(keyword, isTeam)
            .observeOn(RxSchedulers.ui)
            .map { onSuccess(it) }
            .onErrorReturn { onFailed(it) }
            .`as`(autoDisposable(this))
            .subscribe()
    }

    /**
     * Delivers the repository's blacklist as NIM user info on the UI scheduler, without touching
     * any subject.
     */
    fun fetchBlacklist(
        onSuccess: (List<NimUserInfo>) -> Unit,
        onFailed: (Throwable) -> Unit
    ) {
        repo.fetchBlacklist()
            .observeOn(RxSchedulers.ui)
            .map { onSuccess(it) }
            .onErrorReturn { onFailed(it) }
            .`as`(autoDisposable(this))
            .subscribe()
    }


    /**
     * ViewModelProviders returns the existing instance for an owner that already has one. The
     * factory, and with it the repo argument, only matters the first time.
     */
    companion object {

        /**
         * Scoped to the fragment, so the state lasts while that fragment's ViewModelStore is kept.
         */
        fun instance(fragment: Fragment, repo: CommunityIMRepository): CommunityIMViewModel = ViewModelProviders
            .of(fragment, CommunityIMViewModelFactory(repo))
            .get(CommunityIMViewModel::class.java)

        /**
         * Scoped to the activity, so fragments that request it with their activity share one
         * instance and the same state subjects.
         */
        fun instance(activity: AppCompatActivity, repo: CommunityIMRepository): CommunityIMViewModel = ViewModelProviders
            .of(activity, CommunityIMViewModelFactory(repo))
            .get(CommunityIMViewModel::class.java)
    }

}
