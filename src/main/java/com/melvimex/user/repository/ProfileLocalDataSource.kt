/*
 * Keeps the current user's profile in the local database and shares its uid and token through the
 * UserInfoRepository. Reads are subscribed on RxSchedulers.io, while saving is a deferred
 * Completable that syncs the token one way or the other before inserting the row.
 */
package com.melvimex.user.repository

import com.melvimex.base.http.entity.UserInfo
import com.melvimex.base.utils.RxSchedulers
import com.melvimex.comm.repository.ILocalDataSource
import com.melvimex.comm.repository.UserInfoRepository
import com.melvimex.user.dao.UserDatabase

import io.reactivex.Completable
import io.reactivex.Maybe

class ProfileLocalDataSource(private val db: UserDatabase, private val userInfoRepository: UserInfoRepository) :
    ILocalDataSource {
    fun fetchUserInfoRepository(): UserInfoRepository = userInfoRepository

    /**
     * Emits the stored current user, or completes with nothing when there is none.
     */
    fun fetchLocalUserInfo(): Maybe<UserInfo> {
        return db.userData()
            .queryCurrentUser()
            .subscribeOn(RxSchedulers.io)
    }

    fun saveUserInfo(user: UserInfo): Completable {
        // Nothing runs until the Completable is subscribed, and no scheduler is set here, so the
        // insert runs on the subscriber's thread.
        return Completable.fromAction {
            // A non-null token overwrites the repository's uid and token; a null token is filled
            // from the repository so the inserted row keeps the last stored token.
            if (user.token != null) {
                userInfoRepository.setUid(user.id)
                userInfoRepository.setToken(user.token)
            } else {
                user.token = userInfoRepository.getToken()
            }
            user.login = 1
            db.userData().insert(user)
        }
    }
}
