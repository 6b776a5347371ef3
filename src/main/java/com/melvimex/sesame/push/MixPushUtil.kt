/*
 * Chooses a push-token source by checking the ROM type in order (MIUI, EMUI, Oppo, Vivo) and wraps
 * the token in a PushPlatform whose id is set by the chosen branch. Each branch waits on a
 * 5-second timer, then reads a token stored in a receiver or service class, or asks the vendor
 * client for it.
 */
package com.melvimex.sesame.push

import android.content.Context
import android.util.Log

import com.melvimex.base.entity.PushPlatform
import com.melvimex.base.http.Errors
import com.melvimex.base.utils.RxSchedulers
import com.melvimex.sesame.receiver.SSHWPushMessageService
import com.melvimex.sesame.receiver.SSMiPushMessageReceiver
import com.melvimex.sesame.receiver.SSOppoPushMessageService
import com.melvimex.util.display.RomUtil
import com.heytap.mcssdk.PushManager
import com.vivo.push.PushClient

import io.reactivex.Observable

import java.util.concurrent.TimeUnit

import timber.log.Timber

object MixPushUtil {

  private const val TAG = "MixPushUtil"

  /**
   * 获取当前手机对应平台的推送token
   * 1.华为、小米、oppo读取推送服务中保存的token
   * 2.vivo通过接口调用直接获取
   * see PushClient.getInstance(context).getRegId()
   * 3.都不是的话仅仅是获得个错误
   */
  fun obtainPlatformToken(context: Context): Observable<PushPlatform> {
    // The first matching check wins; with no match the stream fails with ServiceError when
    // subscribed.
    val pushPlatformObservable: Observable<PushPlatform> = if (RomUtil.isMiui()) {
      obtainMiPushToken(context)
    } else if (RomUtil.isEmui()) {
      obtainHuaweiPushToken(context)
    } else if (RomUtil.isOppo()) {
      obtainOppoPushToken(context)
    } else if (RomUtil.isVivo()) {
      obtainVivoPushToken(context)
    } else {
      Observable.error { Errors.ServiceError("none token!!!") }
    }
    // Work is subscribed on the io scheduler, and the result or error is delivered on the ui
    // scheduler.
    return pushPlatformObservable
        .subscribeOn(RxSchedulers.io)
        .observeOn(RxSchedulers.ui)
  }

  private fun obtainMiPushToken(context: Context): Observable<PushPlatform> {
    // Emits once after 5 seconds and sends whatever token the receiver holds at that moment.
    return Observable.timer(5, TimeUnit.SECONDS)
        .map {
          val token = SSMiPushMessageReceiver.MI_PUSH_TOKEN
          Log.d(TAG, "obtainMiPushToken: $token")
          PushPlatform(2, token)
        }
  }

  private fun obtainVivoPushToken(context: Context): Observable<PushPlatform> {
    return Observable.timer(5, TimeUnit.SECONDS).map {
      val token = PushClient.getInstance(context).regId
      Timber.d("vivo token获取成功==>$token")
      PushPlatform(4, token)
    }
  }

  private fun obtainOppoPushToken(context: Context): Observable<PushPlatform> {
    return Observable.timer(5, TimeUnit.SECONDS).map {
      // Unsupported push gives an empty token; otherwise apply returns the stored token itself, so
      // an empty stored token is still what gets emitted.
      val token = if (PushManager.isSupportPush(context)) {
        SSOppoPushMessageService.OPPO_PUSH_TOKEN.apply {
          if (isNotEmpty()) {
            Timber.d("oppo token获取成功==>$this")
          } else {
            PushManager.getInstance().register
          }
        }
      } else {
        ""
      }
      PushPlatform(3, token)
    }
  }

  private fun obtainHuaweiPushToken(context: Context): Observable<PushPlatform> {
    return Observable.timer(5, TimeUnit.SECONDS).map {
      PushPlatform(
          1, SSHWPushMessageService.HUAWEI_PUSH_TOKEN
      )
    }
  }
}
