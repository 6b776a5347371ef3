/*
 * Exposes the group-buy operations to callers through BaseRepositoryRemote. Each method hands
 * straight to the matching UIKitRemoteDataSource call and returns its stream unchanged. No caching
 * or merging happens here, so threading and response unwrapping come entirely from the data
 * source.
 */
package com.netease.nim.uikit.repository

import com.melvimex.base.http.entity.BaseResult
import com.melvimex.comm.repository.BaseRepositoryRemote
import com.netease.nim.uikit.business.group.GroupSale
import com.netease.nim.uikit.business.group.GroupTag
import com.netease.nim.uikit.business.group.JoinMember
import com.netease.nim.uikit.business.group.ProtocolEntity
import io.reactivex.Flowable
import io.reactivex.Observable

/**
 * The data source passed to the base constructor is the remoteDataSource that every method below
 * reads.
 */
class UIKitRepository(remoteDataSource: UIKitRemoteDataSource) :
    BaseRepositoryRemote<UIKitRemoteDataSource>(remoteDataSource) {


    /**
     * The groupSale passed in is filled in place with cover, imgs and id as the publish stream
     * runs.
     */
    fun publishGroupSale(groupSale: GroupSale, tag: String): Observable<GroupSale> {
        return remoteDataSource.publishGroup(groupSale, tag)
    }


    fun obtainHotSales(teamId: Long): Observable<List<GroupSale>> {
        return remoteDataSource.getHotSales(teamId)
    }

    fun obtainRecentSale(teamId: Long): Observable<List<GroupSale>> {
        return remoteDataSource.getRecentSale(teamId)
    }

    fun obtainRecentUsers(teamId: Long, groupId: Long): Observable<List<JoinMember>> {

        return remoteDataSource.getRecentUsers(teamId, groupId)
    }


    /**
     * This overload, with a groupId, fetches one group through getSaleById, not the hot list that
     * the single-argument version returns.
     */
    fun obtainHotSales(teamId: Long, groupId: Long): Observable<List<GroupSale>> {
        return remoteDataSource.getSaleById(teamId, groupId)
    }

    fun obtainPastSales(teamId: Long, groupId: Long): Observable<List<GroupSale>> {
        return remoteDataSource.getPastSales(teamId, groupId)
    }


    fun obtainGroupTags(): Observable<List<GroupTag>> {
        return remoteDataSource.getGroupTags()
    }


    fun wantGroup(groupId: Long): Observable<BaseResult> {
        return remoteDataSource.wantGroup(groupId)
    }

    /**
     * 退团
     */
    fun cancelWantGroup(groupId: Long): Observable<BaseResult> {
        return remoteDataSource.cancelWantGroup(groupId)
    }

    /**
     * Unlike the other methods, it returns a Flowable, because the data source handles deletion
     * with the empty-response handler.
     */
    fun delGroup(groupId: Long): Flowable<Any> {
        return remoteDataSource.delGroup(groupId)
    }

    fun obtainGroupProtocol(): Observable<ProtocolEntity> {
        return remoteDataSource.getGroupProtocol()
    }
}
