/*
 * Exposes the push operations of PushRemoteDataSource to callers, forwarding each call and its
 * arguments unchanged to the remoteDataSource held by BaseRepositoryRemote.
 */
package com.melvimex.sesame.repository

import com.melvimex.base.http.entity.BaseResult
import com.melvimex.comm.repository.BaseRepositoryRemote

import io.reactivex.Observable

/**
 * The data source passed in is handed to the base class, and every method here reads it back from
 * there.
 */
class PushRepository(remoteDataSource: PushRemoteDataSource)
  : BaseRepositoryRemote<PushRemoteDataSource>(remoteDataSource) {

  fun enableDisturb(sessionId: String): Observable<Any> {
    return remoteDataSource.enableDisturb(sessionId)
  }

  fun disableDisturb(sessionId: String): Observable<Any> {
    return remoteDataSource.disableDisturb(sessionId)
  }

  fun obtainDisturbState(sessionId: String): Observable<BaseResult> {
    return remoteDataSource.obtainDisturbState(sessionId)
  }

  fun pushMessage(sessionId: String, title: String, content: String): Observable<BaseResult> {
    return remoteDataSource.pushMessage(sessionId, title, content)
  }
}
