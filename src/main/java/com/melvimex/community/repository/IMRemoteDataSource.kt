/*
 * Wraps the NIM IM SDK's callback-based team, friend, user-info and system-message calls, plus the
 * app's own community and upload HTTP services, as RxJava Observables. For each SDK operation, the
 * method gets an InvocationFuture from NIMClient.getService. Observable.create then attaches a
 * RequestCallback that forwards a success to onNext, and a failure code or exception to onError
 * (codes are wrapped in Errors.ServiceError). SDK calls that return Void go through
 * obtainSingleObservable, which emits a fixed success text. Team creation chains an avatar upload
 * into a server-side create call. The friend-request list chains a paged system-message query into
 * a user-info fetch.
 */
package com.melvimex.community.repository

import com.melvimex.base.http.Errors
import com.melvimex.base.http.GlobalHandlerResponseObservable
import com.melvimex.base.http.entity.BaseResult
import com.melvimex.base.http.entity.UploadFile
import com.melvimex.base.utils.toJson
import com.melvimex.base.utils.RxSchedulers
import com.melvimex.comm.entity.GloabalFileUpload
import com.melvimex.comm.repository.IRemoteDataSource
import com.melvimex.community.entity.SimpleTeam
import com.melvimex.community.entity.SimpleUser
import com.melvimex.community.entity.TeamRequest
import com.melvimex.community.helper.ChatHelper
import com.melvimex.community.service.CommunityServiceManager
import com.netease.nim.uikit.api.model.SimpleCallback
import com.netease.nim.uikit.business.team.helper.TeamHelper
import com.netease.nimlib.sdk.InvocationFuture
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.RequestCallback
import com.netease.nimlib.sdk.friend.FriendService
import com.netease.nimlib.sdk.friend.constant.FriendFieldEnum
import com.netease.nimlib.sdk.friend.constant.VerifyType
import com.netease.nimlib.sdk.friend.model.AddFriendData
import com.netease.nimlib.sdk.msg.SystemMessageService
import com.netease.nimlib.sdk.msg.constant.SystemMessageStatus
import com.netease.nimlib.sdk.msg.constant.SystemMessageType
import com.netease.nimlib.sdk.msg.model.SystemMessage
import com.netease.nimlib.sdk.team.TeamService
import com.netease.nimlib.sdk.team.constant.TeamFieldEnum
import com.netease.nimlib.sdk.team.constant.TeamMessageNotifyTypeEnum
import com.netease.nimlib.sdk.team.model.Team
import com.netease.nimlib.sdk.team.model.TeamMember
import com.netease.nimlib.sdk.uinfo.UserService
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo
import io.reactivex.Observable
import java.io.File
import java.io.Serializable

/**
 * Its only state is the injected service manager and a fixed message-type filter. HTTP calls go
 * through serviceManager, while IM calls go through the static NIMClient services.
 */
class IMRemoteDataSource(private val serviceManager: CommunityServiceManager) :
    IRemoteDataSource {

    //好友请求
    private val addFriendTypes = ArrayList<SystemMessageType>().apply {
        // Only AddFriend is in this filter, so the system-message query returns friend requests
        // and no other system message types.
        add(SystemMessageType.AddFriend)
    }

    // 从服务器搜索用户
    fun searchUser(keyword: String, page: Int): Observable<List<SimpleUser>> {
        // The request is subscribed on RxSchedulers.io and then passed through
        // GlobalHandlerResponseObservable. searchTeam and the avatar upload follow the same
        // pattern.
        return serviceManager.communityService.searchUser(keyword, page).subscribeOn(RxSchedulers.io).compose(
            GlobalHandlerResponseObservable()
        )
    }

    // 从服务器搜索群组
    fun searchTeam(keyword: String, page: Int): Observable<List<SimpleTeam>> {
        return serviceManager.communityService.searchTeam(keyword, page).subscribeOn(
            RxSchedulers.io
        ).compose(GlobalHandlerResponseObservable())
    }

    /**
     * Uploads the file at the given path and emits the upload result. createTeam then reads the
     * url from that result.
     */
    fun uploadTeamAvatar(file: String?): Observable<BaseResult> {
        // The path is checked for null and for an existing file first, so a missing avatar falls
        // back to a default result instead of attempting an upload.
        return if (file != null && File(file).exists()) {
            serviceManager.commService.uploadObservable(
                GloabalFileUpload.requestBody(
                    UploadFile(
                        File(
                            file
                        )
                    )
                )
            ).subscribeOn(RxSchedulers.io).compose(GlobalHandlerResponseObservable())
        } else {
            // Emits the default result right away, with no network call. The team is then created
            // with whatever url this default carries.
            Observable.just(BaseResult.default())
        }
    }

    /**
     * Sends the Team's name, icon and introduction with an empty member list serialized to JSON,
     * and 0 as the last argument. The TeamRequest overload below passes 1 instead.
     */
    private fun createServerTeam(
        team: Team
    ): Observable<Any> {
        return serviceManager.communityService.createServerTeam(
            team.name,
            emptyList<SimpleUser>().toJson(),
            team.icon,
            team.introduce,
            0
        )
            .subscribeOn(RxSchedulers.io)
            .compose(GlobalHandlerResponseObservable())
    }

    /**
     * Null avatar or introduction fields are sent as empty strings, so the service always receives
     * non-null text.
     */
    private fun createServerTeam(teamRequest: TeamRequest): Observable<BaseResult> {
        return serviceManager.communityService.createServerTeam(
            teamRequest.name,
            emptyList<SimpleUser>().toJson(),
            teamRequest.avatar ?: "",
            teamRequest.introduce ?: "",
            1
        )
            .subscribeOn(RxSchedulers.io)
            .compose(GlobalHandlerResponseObservable())
    }

    fun fetchRemoteTeams(): Observable<List<Team>> {
        // queryTeamList is invoked when fetchRemoteTeams is called, not on subscription. Each
        // subscription only attaches a callback to this same future.
        val future =
            NIMClient.getService(TeamService::class.java).queryTeamList()

        return Observable.create<List<Team>> { emitter ->
            (future.setCallback(object : RequestCallback<List<Team>> {
                override fun onSuccess(param: List<Team>) {
                    emitter.onNext(param)
                }

                override fun onFailed(code: Int) {
                    // A failure code becomes a ServiceError whose message ends with the code, e.g.
                    // code 408 gives "...code=408".
                    emitter.onError(Errors.ServiceError("获取群组列表失败，code=$code"))
                }

                override fun onException(exception: Throwable) {
                    emitter.onError(exception)
                }
            }))
        }.subscribeOn(RxSchedulers.io)
    }


    /**
     * Same future-to-Observable pattern as fetchRemoteTeams, but it emits the single Team the SDK
     * returns for teamId.
     */
    fun fetchTeamInfo(teamId: String): Observable<Team> {
        val future =
            NIMClient.getService(TeamService::class.java).queryTeam(teamId)

        return Observable.create<Team> { emitter ->
            (future.setCallback(object : RequestCallback<Team> {
                override fun onSuccess(p0: Team) {
                    emitter.onNext(p0)
                }

                override fun onFailed(code: Int) {
                    emitter.onError(Errors.ServiceError("获取群组信息失败，code=$code"))
                }

                override fun onException(exception: Throwable) {
                    emitter.onError(exception)
                }
            }))
        }.subscribeOn(RxSchedulers.io)
    }


    fun sendFriendVerify(userId: String, msg: String): Observable<String> {
        // Builds a verification-type friend request carrying msg as its text. The call is issued
        // at method time, before subscription.
        val data = AddFriendData(userId, VerifyType.VERIFY_REQUEST, msg)
        val future = NIMClient.getService(FriendService::class.java)
            .addFriend(data)
        return Observable.create<String> { emitter ->
            (future.setCallback(object : RequestCallback<Void> {
                override fun onSuccess(p0: Void?) {
                    // A successful send emits a fixed confirmation text rather than any SDK data.
                    emitter.onNext("已发送好友请求")
                }

                override fun onFailed(code: Int) {
                    emitter.onError(Errors.ServiceError("发送请求失败，错误代码 $code"))
                }

                override fun onException(exception: Throwable) {
                    emitter.onError(exception)
                }

            }))
        }.subscribeOn(RxSchedulers.io)
    }

    /**
     * Loads one page of friend-request system messages and collects each sender's account id. It
     * fetches user info for those ids, then emits the original message page. Example: messages
     * from a, b, a give ids [a, b, a]. After the user-info fetch succeeds, the same three messages
     * are emitted.
     */
    fun fetchUserVerifySystemNotices(
        offset: Int,
        limit: Int
    ): Observable<List<SystemMessage>> {


        return fetchFriendVerifySystemNotices(
            offset,
            limit
        ).map { list ->
            val ids = mutableListOf<String>()
            // Ids are collected in message order and duplicates are kept, so the user-info request
            // may repeat an account.
            list.forEach {
                ids.add(it.fromAccount)
            }
            // map returns an inner Observable, and the flatMap below flattens it so subscribers
            // receive the message list itself.
            fetchUserVerifies(ids, list)
        }.flatMap { it ->
            it
        }
            .onErrorReturn {
                // Any error in the chain is replaced by an empty list, so callers cannot tell a
                // failure from an empty page. This includes a null query result, a failure code or
                // a user-info failure.
                return@onErrorReturn listOf<SystemMessage>()
            }

    }

    /**
     * Queries system messages of the AddFriend type, starting at offset and returning at most
     * limit items.
     */
    private fun fetchFriendVerifySystemNotices(
        offset: Int,
        limit: Int
    ): Observable<List<SystemMessage>> {
        val future = NIMClient.getService(SystemMessageService::class.java)
            .querySystemMessageByType(addFriendTypes, offset, limit)

        return Observable.create<List<SystemMessage>> { emitter ->
            (future.setCallback(object : RequestCallback<List<SystemMessage>> {
                override fun onSuccess(p0: List<SystemMessage>?) {
                    // A non-null result, including an empty list, is passed through as is.
                    p0?.let {
                        emitter.onNext(p0)
                    } ?: let {
                        // A null result is turned into EmptyResultsError.
                        // fetchUserVerifySystemNotices then maps that error to an empty list.
                        emitter.onError(Errors.EmptyResultsError)
                    }
                }

                override fun onFailed(code: Int) {
                    emitter.onError(Errors.ServiceError("获取消息失败,错误代码 $code"))
                }

                override fun onException(exception: Throwable) {
                    emitter.onError(exception)
                }

            }))
        }.subscribeOn(RxSchedulers.io)
    }

    private fun fetchUserVerifies(
        ids: List<String>,
        msgs: List<SystemMessage>
    ): Observable<List<SystemMessage>> {

        // With no ids, the messages are emitted directly. This branch makes no SDK call and
        // applies no subscribeOn.
        if (ids.isEmpty()) {
            return Observable.create<List<SystemMessage>> { emitter ->
                emitter.onNext(msgs)
            }
        }

        val future = NIMClient.getService(UserService::class.java)
            .fetchUserInfo(ids)

        return Observable.create<List<SystemMessage>> { emitter ->
            (future.setCallback(object : RequestCallback<List<NimUserInfo>> {
                override fun onSuccess(p0: List<NimUserInfo>?) {
                    // The fetched user infos are not used here; only the original messages are
                    // emitted once the fetch succeeds. A failed fetch therefore makes the caller
                    // fall back to an empty list.
                    emitter.onNext(msgs)
                }

                override fun onFailed(code: Int) {
                    emitter.onError(Errors.ServiceError("获取用户信息失败,错误代码 $code"))
                }

                override fun onException(exception: Throwable) {
                    emitter.onError(exception)
                }
            }))
        }.subscribeOn(RxSchedulers.io)
    }

    /**
     * Emits the user-info list exactly as the SDK returns it, with the same failure text as
     * fetchUserVerifies.
     */
    private fun fetchUserListByIds(ids: List<String>): Observable<List<NimUserInfo>> {
        val future = NIMClient.getService(UserService::class.java)
            .fetchUserInfo(ids)

        return Observable.create<List<NimUserInfo>> { emitter ->
            future.setCallback(object : RequestCallback<List<NimUserInfo>> {
                override fun onSuccess(p0: List<NimUserInfo>) {
                    emitter.onNext(p0)
                }

                override fun onFailed(code: Int) {
                    emitter.onError(Errors.ServiceError("获取用户信息失败,错误代码 $code"))
                }

                override fun onException(exception: Throwable) {
                    emitter.onError(exception)
                }
            })
        }.subscribeOn(RxSchedulers.io)
    }

    /**
     * Acknowledges the friend request in msg, accepting it when pass is true and rejecting it
     * otherwise. It then records the outcome on the message.
     */
    fun verifyAddFriend(msg: SystemMessage, pass: Boolean): Observable<String> {
        val future = NIMClient.getService(FriendService::class.java)
            .ackAddFriendRequest(msg.fromAccount, pass)

        return Observable.create<String> { emitter ->
            (future.setCallback(object : RequestCallback<Void> {
                // When passed, the value is emitted once the welcome text send finishes, whether
                // or not that send succeeds, since the request has already been acknowledged and
                // the status updated.
                override fun onSuccess(p0: Void?) {
                    val statusType =
                        if (pass) SystemMessageStatus.passed else SystemMessageStatus.ignored

                    // The new status is saved through the SDK and also written to the msg object
                    // itself, so a caller holding this instance sees the update without reloading.
                    NIMClient.getService(SystemMessageService::class.java)
                        .setSystemMessageStatus(msg.messageId, statusType)
                    msg.status = statusType
                    // On rejection, the result is emitted immediately and no welcome text is sent.
                    if (!pass) {
                        emitter.onNext("已拒绝对方的好友请求")
                        return
                    }
                    ChatHelper.sendTxtMsg(msg.fromAccount, "您已成功添加芝麻好友，快来聊天吧！")
                        .setCallback(object : RequestCallback<Void> {
                            override fun onSuccess(p0: Void?) {
                                emitter.onNext("已添加对方为好友")
                            }

                            override fun onFailed(p0: Int) {
                                emitter.onNext("已添加对方为好友")
                            }

                            override fun onException(p0: Throwable?) {
                                emitter.onNext("已添加对方为好友")
                            }

                        })
                }

                override fun onFailed(code: Int) {
                    emitter.onError(Errors.ServiceError("添加失败,错误代码 $code"))
                }

                override fun onException(exception: Throwable) {
                    emitter.onError(exception)
                }
            }))
        }.subscribeOn(RxSchedulers.io)
    }

    /**
     * Only the ALIAS field is put in the map, so no other friend field is changed.
     */
    fun updateP2PRemark(remark: String, userId: String): Observable<String> {
        val map = HashMap<FriendFieldEnum, Any>()
        map[FriendFieldEnum.ALIAS] = remark

        val future = NIMClient.getService(FriendService::class.java)
            .updateFriendFields(userId, map)

        return obtainSingleObservable(future, "设置成功")
    }

    fun updateP2PNotify(userId: String, notify: Boolean): Observable<String> {
        val future = NIMClient.getService(FriendService::class.java)
            .setMessageNotify(userId, notify)

        // notify true means messages from this user notify again, so the text reports
        // do-not-disturb as turned off. false reports it as turned on.
        return obtainSingleObservable(future, if (notify) "免打扰已关闭" else "免打扰已开启")
    }

    fun updateBlacklist(userId: String, black: Boolean): Observable<String> {

        // Both branches give a Void future, so one helper call covers adding to and removing from
        // the blacklist.
        val future = if (black) {
            NIMClient.getService(FriendService::class.java)
                .addToBlackList(userId)
        } else {
            NIMClient.getService(FriendService::class.java)
                .removeFromBlackList(userId)
        }

        return obtainSingleObservable(future, if (black) "已添加到黑名单" else "已从黑名单移除")
    }

    /**
     * Emits a fixed text once the SDK reports the friend as deleted.
     */
    fun deleteFriend(userId: String): Observable<String> {
        val future = NIMClient.getService(FriendService::class.java)
            .deleteFriend(userId)
        return obtainSingleObservable(future, "已删除")
    }

    fun updateTeamMute(teamId: String, mute: Boolean): Observable<String> {
        val future = NIMClient.getService(TeamService::class.java)
            .muteTeam(teamId, if (mute)TeamMessageNotifyTypeEnum.Mute else TeamMessageNotifyTypeEnum.All)
        return obtainSingleObservable(future, if (!mute) "免打扰已关闭" else "免打扰已开启")
    }


    /**
     * On success, emits the account list that the SDK returns from addMembers.
     */
    fun inviteMembers(team: Team, members: List<String>): Observable<List<String>> {
        val future = NIMClient.getService(TeamService::class.java)
            .addMembers(team.id, members)
        return Observable.create<List<String>> { emitter ->
            (future.setCallback(object : RequestCallback<List<String>> {
                override fun onSuccess(list: List<String>) {
                    emitter.onNext(list)
                }

                override fun onFailed(code: Int) {
                    // 错误码 810 时改为发送邀请消息
                    if (code == 810) {
                        // In the 810 case, invite messages are sent through TeamHelper, and the
                        // callback ends the stream with onError carrying the result text. This
                        // happens whatever the success flag is.
                        TeamHelper.sendInviteMsgs(members,
                            team,
                            object : SimpleCallback<String?> {
                                override fun onResult(success: Boolean, result: String?, code: Int) {
                                    emitter.onError(Errors.ServiceError(result!!))
                                }
                            })
                    } else {
                        // For any other failure code, the error message includes the code.
                        emitter.onError(Errors.ServiceError("邀请失败，错误代码：$code"))
                    }
                }

                override fun onException(exception: Throwable) {
                    emitter.onError(exception)
                }
            }))
        }.subscribeOn(RxSchedulers.io)
    }

    /**
     * Emits a fixed text once the listed members are removed from teamId.
     */
    fun removeMembers(teamId: String, members: List<String>): Observable<String> {
        val future = NIMClient.getService(TeamService::class.java)
            .removeMembers(teamId, members)
        return obtainSingleObservable(future, "已移除")
    }

    /**
     * Passes false as the third argument to transferTeam and emits the TeamMember list the SDK
     * returns.
     */
    fun transferTeam(teamId: String, userId: String): Observable<List<TeamMember>> {
        val future = NIMClient.getService(TeamService::class.java)
            .transferTeam(teamId, userId, false)
        return Observable.create<List<TeamMember>> { emitter ->
            (future.setCallback(
                object : RequestCallback<List<TeamMember>> {
                    override fun onSuccess(p0: List<TeamMember>) {
                        emitter.onNext(p0)
                    }

                    override fun onFailed(code: Int) {
                        emitter.onError(Errors.ServiceError("转让失败，错误代码：$code"))
                    }

                    override fun onException(exception: Throwable) {
                        emitter.onError(exception)
                    }
                }))
        }.subscribeOn(RxSchedulers.io)
    }

    fun dismissTeam(teamId: String): Observable<String> {
        val future = NIMClient.getService(TeamService::class.java)
            .dismissTeam(teamId)
        return obtainSingleObservable(future, "群已解散")
    }

    /**
     * Updates a single team field per call. value must be Serializable to match the SDK's
     * updateTeam signature.
     */
    fun updateTeamProfile(teamId: String, field: TeamFieldEnum, value: Serializable): Observable<String> {
        val future = NIMClient.getService(TeamService::class.java)
            .updateTeam(teamId, field, value)
        return obtainSingleObservable(future, "修改成功")
    }

    /**
     * Changes only the current user's nickname within teamId.
     */
    fun updateMyTeamNick(teamId: String, nick: String): Observable<String> {
        val future = NIMClient.getService(TeamService::class.java)
            .updateMyTeamNick(teamId, nick)
        return obtainSingleObservable(future, "修改成功")
    }


    /**
     * Toggles the all-members mute setting of the team. The emitted text names the state that was
     * set.
     */
    fun muteTeam(teamId: String, mute: Boolean): Observable<String> {
        val future = NIMClient.getService(TeamService::class.java)
            .muteAllTeamMember(teamId, mute)
        return obtainSingleObservable(future, if (mute) "全员禁言" else "解除全员禁言")
    }

    fun quitTeam(teamId: String): Observable<String> {
        val future =
            NIMClient.getService(TeamService::class.java).quitTeam(teamId)
        return obtainSingleObservable(future, "退出成功")
    }

    /**
     * Uploads the avatar first, stores the resulting url in teamRequest.avatar, then creates the
     * team on the server and emits its tid. With a null or missing path, the default upload result
     * supplies the avatar value instead. The request object is changed by this call.
     */
    fun createTeam(teamRequest: TeamRequest): Observable<String> {
        return uploadTeamAvatar(teamRequest.path).flatMap { result ->
            teamRequest.avatar = result.url
            createServerTeam(teamRequest).map { it.tid }
        }
    }

    fun fetchBlackAccounts():Observable<List<String>> {
        val service = NIMClient.getService(FriendService::class.java)
        // The blacklist is read synchronously when this method is called and wrapped as a single
        // value, with no callback or scheduler.
        return Observable.just(service.blackList)
    }

    fun fetchNimUserInfo(accounts:List<String>):Observable<List<NimUserInfo>> {
        // An empty account list short-circuits to an empty result without calling the SDK.
        if (accounts.isEmpty()){
            return Observable.just(ArrayList(0))
        }
        val future  = NIMClient.getService(UserService::class.java)
            .fetchUserInfo(accounts)
        return obtainSingleTypedObservable(future)
    }

    /**
     * Generic form for futures with a typed result, emitting that result. Unlike
     * obtainSingleObservable, it applies no subscribeOn, so the callback is attached on the
     * subscriber's thread.
     */
    private fun <T> obtainSingleTypedObservable(
        future: InvocationFuture<T>,
        errorMsg: String = "操作失败,错误代码 "
    ): Observable<T> {
        return Observable.create<T> { emitter ->
            (future.setCallback(object : RequestCallback<T> {
                override fun onSuccess(p0: T) {
                    emitter.onNext(p0)
                }

                override fun onFailed(code: Int) {
                    // The failure code is appended directly to errorMsg, so the default prefix
                    // with code 500 reads as the prefix followed by 500.
                    emitter.onError(Errors.ServiceError(errorMsg + code))
                }

                override fun onException(exception: Throwable) {
                    emitter.onError(exception)
                }
            }))
        }
    }

    /**
     * Used by every Void-returning SDK operation in this class to emit a caller-supplied success
     * text instead of the empty SDK result.
     */
    private fun obtainSingleObservable(
        future: InvocationFuture<Void>,
        successMsg: String,
        errorMsg: String = "操作失败,错误代码 "
    ): Observable<String> {
        return Observable.create<String> { emitter ->
            (future.setCallback(object : RequestCallback<Void> {
                override fun onSuccess(p0: Void?) {
                    emitter.onNext(successMsg)
                }

                override fun onFailed(code: Int) {
                    // With the default errorMsg and code 404, the ServiceError message is the
                    // default prefix followed by 404.
                    emitter.onError(Errors.ServiceError(errorMsg + code))
                }

                override fun onException(exception: Throwable) {
                    emitter.onError(exception)
                }
            }))
        }.subscribeOn(RxSchedulers.io)
    }

}
