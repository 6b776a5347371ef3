/*
 * Saves and clears the signed-in user in two stores: the key-value preference repository and the
 * database's user table. Each write method returns a Completable whose action runs only when it is
 * subscribed. No scheduler is set on these Completables, so the work runs on the subscriber's
 * thread. fetchAutoLogin turns the preferences into an AutoLoginEvent, and fetchCurrentUser reads
 * the database.
 */
package com.melvimex.user.repository

import com.melvimex.base.http.entity.UserInfo
import com.melvimex.base.utils.RxSchedulers
import com.melvimex.comm.entity.UserAccessToken
import com.melvimex.comm.manager.UserManager
import com.melvimex.comm.repository.ILocalDataSource
import com.melvimex.comm.repository.UserInfoRepository
import com.melvimex.user.dao.UserDatabase
import com.tencent.mmkv.MMKV
import io.reactivex.Completable
import io.reactivex.Flowable
import io.reactivex.Maybe
import timber.log.Timber

class LoginLocalDataSource(
    private val db: UserDatabase,
    private val userInfoRepository: UserInfoRepository
) : ILocalDataSource {

    /**
     * Stores only the uid and token and turns auto-login on, leaving the database untouched.
     */
    fun savePrefsUser(user: UserAccessToken): Completable =
        Completable.fromAction {
            userInfoRepository.uid = user.id
            userInfoRepository.token = user.token
            userInfoRepository.isAutoLogin = true
        }

    fun saveUserInfo(user: UserInfo): Completable =
        Completable.fromAction {
            userInfoRepository.uid = user.id
            userInfoRepository.token = user.token
            db.userData().insert(user)
        }

    /**
     * One subscription resets both stores and the in-memory session: it clears the credentials,
     * uid and token, deletes the current user row and calls UserManager.doLogout.
     */
    fun clearPrefsUser(): Completable =
        Completable.fromAction {
            userInfoRepository.username = ""
            userInfoRepository.password = ""
            // The uid and token are cleared through the instance obtained from the default MMKV
            // store rather than through the injected repository.
            UserInfoRepository.getInstance(MMKV.defaultMMKV()).uid = 0
            UserInfoRepository.getInstance(MMKV.defaultMMKV()).token = null
            db.userData().deleteUser(UserManager.INSTANCE)
            Timber.d("doLogout: clearPrefsUser")
            UserManager.doLogout()
        }


    fun fetchAutoLogin(): Flowable<AutoLoginEvent> {
        // Preferences are read when this method is called, not on subscription, so the Flowable
        // emits that snapshot.
        var username = userInfoRepository.username
        // the stored token is used as the password for auto login
        var password = userInfoRepository.token
        val autoLogin = userInfoRepository.isAutoLogin
        val token = userInfoRepository.token
        // Auto-login needs a non-empty username, a non-empty token and the flag. For example,
        // username "a" with an empty token gives an event with autoLogin false and blank
        // credentials.
        val event = if (username!!.length > 0 && password!!.length > 0 && autoLogin) {
            AutoLoginEvent(true, username, password!!, token)
        } else
            AutoLoginEvent(false, "", "")
        return Flowable.just(event)
    }

    fun fetchCurrentUser(): Maybe<UserInfo> =
        db.userData().queryCurrentUser().subscribeOn(RxSchedulers.database)

}
