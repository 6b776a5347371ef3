/*
 * Declares a routed provider for loading group sales, either one by id, past sales, a team's hot
 * sales, or a team's current sale.
 */
package com.netease.nim.uikit.business.group.service

import com.alibaba.android.arouter.facade.template.IProvider
import com.netease.nim.uikit.business.group.GroupSale

import io.reactivex.Observable

interface GroupRouterService : IProvider {

    fun obtainGroupInfo(id: Long): Observable<GroupSale>

    /**
     * 显示往期
     */
    fun obtainPastGroups(): Observable<List<GroupSale>>

    fun obtainHotSales(teamId: String): Observable<List<GroupSale>>

    /**
     * Unlike the other methods, this returns nothing and hands the sale to the onSuccess callback.
     */
    fun obtainCurrentSale(teamId: String, onSuccess: (GroupSale) -> Unit)
}
