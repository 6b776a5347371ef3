/*
 * Implements the routed group provider with fixed data: every call yields default-constructed
 * GroupSale objects. The Observable methods emit after an RxJava timer delay, while the callback
 * method answers at once.
 */
package com.netease.nim.uikit.business.group.service

import android.content.Context

import com.alibaba.android.arouter.facade.annotation.Route
import com.melvimex.comm.arouter.IMKitRouter
import com.netease.nim.uikit.business.group.GroupSale

import io.reactivex.Observable

import java.util.concurrent.TimeUnit

@Route(path = IMKitRouter.SERVICE_GROUP)
class GroupServiceImpl : GroupRouterService {
    override fun obtainGroupInfo(id: Long): Observable<GroupSale> {
        // Emits one default sale after two seconds; the id is not read.
        return Observable.just(GroupSale()).delay(2, TimeUnit.SECONDS)
    }

    override fun obtainPastGroups(): Observable<List<GroupSale>> {
        val arrayList = arrayListOf<GroupSale>()
        for (i in 0..9) {
            arrayList.add(GroupSale())
        }
        // toList copies the ten items into a read-only list, which is emitted once after one
        // second.
        return Observable.just(arrayList.toList()).delay(1, TimeUnit.SECONDS)
    }

    override fun obtainHotSales(teamId: String): Observable<List<GroupSale>> {
        // The team id is ignored, and hot sales reuse the past-groups stream.
        return obtainPastGroups()
    }

    override fun obtainCurrentSale(teamId: String, onSuccess: (GroupSale) -> Unit) {
        // Runs onSuccess on the caller's thread before this method returns.
        onSuccess.invoke(GroupSale())
    }

    override fun init(context: Context?) {

    }

}
