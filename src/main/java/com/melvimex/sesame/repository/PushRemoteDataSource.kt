/*
 * Wraps the push service calls for switching do-not-disturb on and off, looking up its state and
 * sending messages. Each request is scheduled on the io scheduler and passed through a shared
 * response handler. Every call is keyed by sessionId, which is passed through unchanged.
 */
package com.melvimex.sesame.repository

import com.melvimex.base.http.GlobalHandlerEmptyResponse
import com.melvimex.base.http.GlobalHandlerResponseObservable
import com.melvimex.base.http.entity.BaseResult
import com.melvimex.base.utils.RxSchedulers
import com.melvimex.comm.repository.IRemoteDataSource
import com.melvimex.sesame.service.MainServiceManager

import io.reactivex.Observable

class PushRemoteDataSource(private val serviceManager: MainServiceManager)
  : IRemoteDataSource {

  /**
   * 允许接收消息
   */
  fun enableDisturb(sessionId: String): Observable<Any> {
    // Both switch calls use the empty-response handler and then toObservable, so callers get
    // Observable<Any> rather than a BaseResult.
    return serviceManager.pushService.enableDisturb(sessionId)
        .subscribeOn(RxSchedulers.io)
        .compose<Any>(GlobalHandlerEmptyResponse()).toObservable()
  }

  /**
   * 不允许接收消息
   */
  fun disableDisturb(sessionId: String): Observable<Any> {
    return serviceManager.pushService.disableDisturb(sessionId)
        .subscribeOn(RxSchedulers.io)
        .compose<Any>(GlobalHandlerEmptyResponse()).toObservable()
  }

  /**
   * 获得免打扰开关状态
   */
  fun obtainDisturbState(sessionId: String): Observable<BaseResult> {
    // The state and message calls keep the BaseResult body through
    // GlobalHandlerResponseObservable.
    return serviceManager.pushService.obtainDisturbState(sessionId)
        .subscribeOn(RxSchedulers.io)
        .compose(GlobalHandlerResponseObservable())
  }

  /**
   * 推送消息
   */
  fun pushMessage(sessionId: String, title: String, content: String)
      : Observable<BaseResult> {
    return serviceManager.pushService.pushMessage(sessionId, title, content)
        .subscribeOn(RxSchedulers.io)
        .compose(GlobalHandlerResponseObservable())
  }
}
