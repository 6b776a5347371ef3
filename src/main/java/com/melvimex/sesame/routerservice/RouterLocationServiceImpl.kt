/*
 * Gives single location lookups through the map location client and publishes them as view states.
 * init has to run first, because it creates the lateinit client, registers this object as its
 * listener and builds a high-accuracy, single-shot option that asks for an address and has a
 * 20-second timeout. startLocation emits a loading state and restarts the client. The client then
 * calls onLocationChanged, which emits either the location parameters or a ServiceError, and
 * observers read these through observeLocation.
 */
package com.melvimex.sesame.routerservice

import android.content.Context

import com.alibaba.android.arouter.facade.annotation.Route
import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.amap.api.location.AMapLocationListener
import com.melvimex.base.http.Errors
import com.melvimex.base.viewstate.CommViewState
import com.melvimex.comm.arouter.ILocationService
import com.melvimex.comm.arouter.MainRouter
import com.melvimex.comm.entity.LocationParams

import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject

import timber.log.Timber

@Route(path = MainRouter.SERVICE_LOCATION)
class RouterLocationServiceImpl : ILocationService, AMapLocationListener {

    // 声明mlocationClient对象
    lateinit var mLocationClient: AMapLocationClient

    // 声明mLocationOption对象
    lateinit var mLocationOption: AMapLocationClientOption

    /**
     * 定位结果
     */
    private var mParams: LocationParams = LocationParams(
            longitude = 0.0,
            latitude = 0.0,
            zoneInfo = "正在定位",
            address = ""
    )

    override fun init(context: Context) {
        mLocationClient = AMapLocationClient(context)
        mLocationClient.setLocationListener(this)
        mLocationOption = AMapLocationClientOption()
        mLocationOption.locationPurpose = AMapLocationClientOption.AMapLocationPurpose.SignIn
        mLocationOption.locationMode = AMapLocationClientOption.AMapLocationMode.Hight_Accuracy
        // With this set, the client stops after it delivers one result, so a new lookup needs
        // another startLocation call.
        mLocationOption.isOnceLocation = true
        mLocationOption.isNeedAddress = true
        mLocationOption.isMockEnable = false
        // The value is in milliseconds, so 20000 means 20 seconds.
        mLocationOption.httpTimeOut = 20000
    }

    override fun startLocation() {
        mViewStateSubject.value?.let {
            // Data is cleared along with setting loading to true, so the previous result does not
            // show while a new fix is pending.
            mViewStateSubject.onNext(it.copy(loading = true, error = null, data = null))
            // The option is applied again and the client is stopped before it starts, so each call
            // restarts the lookup with the current option.
            mLocationClient.setLocationOption(mLocationOption)
            mLocationClient.stopLocation()
            mLocationClient.startLocation()
            return
        }
        throw NullPointerException("BehaviorSubject<${CommViewState::class.java}> not contain value.")
    }

    /**
     * This is declared below startLocation but is set when the object is built, so it already
     * holds the initial state before any method runs.
     */
    private val mViewStateSubject: BehaviorSubject<CommViewState<LocationParams>> = BehaviorSubject.createDefault(CommViewState.initial())

    override fun observeLocation(): Observable<CommViewState<LocationParams>> {
        return mViewStateSubject.hide().distinctUntilChanged()
    }

    override fun onLocationChanged(location: AMapLocation?) {
        // A null location emits nothing, which leaves the state at loading.
        if (location != null) {
            // An errorCode of 0 is the success case. Any other code gives a general failure state,
            // and the code and error info go only to the log.
            if (location.errorCode == 0) {
                Timber.d("定位成功==>${location.poiName}")
                mViewStateSubject.value?.let {
                    mViewStateSubject.onNext(it.copy(
                            loading = false,
                            error = null,
                            data = obtainLocationParams(location)
                    ))
                    return
                }
                throw NullPointerException("BehaviorSubject<${CommViewState::class.java}> not contain value.")
            } else {
                Timber.d("定位失败==> ErrorCode=${location.errorCode},ErrorInfo=${location.errorInfo}")
                mViewStateSubject.value?.let {
                    mViewStateSubject.onNext(it.copy(
                            loading = false,
                            error = Errors.ServiceError("定位失败"),
                            data = null
                    ))
                    return
                }
                throw NullPointerException("BehaviorSubject<${CommViewState::class.java}> not contain value.")
            }
        }
    }

    /**
     * 获取地理位置参数
     */
    private fun obtainLocationParams(location: AMapLocation): LocationParams {
        mParams.longitude = location.longitude
        mParams.latitude = location.latitude
        // zoneInfo takes the point-of-interest name, which replaces the placeholder set at
        // construction.
        mParams.zoneInfo = location.poiName
        mParams.address = location.address
        return mParams
    }
}
