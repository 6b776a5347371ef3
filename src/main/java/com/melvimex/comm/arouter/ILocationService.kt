/*
 * Declares an ARouter IProvider whose startLocation returns nothing; results arrive only through
 * observeLocation's Observable of CommViewState<LocationParams>.
 */
package com.melvimex.comm.arouter

import com.alibaba.android.arouter.facade.template.IProvider
import com.melvimex.base.viewstate.CommViewState
import com.melvimex.comm.entity.LocationParams

import io.reactivex.Observable

interface ILocationService : IProvider {

    /**
     * 开启定位
     */
    fun startLocation()

    /**
     * 订阅定位结果
     */
    fun observeLocation(): Observable<CommViewState<LocationParams>>
}
