package com.melvimex.comm.arouter

import androidx.appcompat.app.AppCompatActivity

import com.alibaba.android.arouter.facade.template.IProvider
import com.melvimex.base.viewstate.CommViewState

import io.reactivex.Observable

/**
 * observeTransferState takes no transferId, so one stream carries the state for every transfer
 * requested.
 */
interface TransferService : IProvider {

    /**
     * 获取转帐状态
     */
    fun obtainTransferState(activity: AppCompatActivity, transferId: String)

    /**
     * 订阅转帐状态
     */
    fun observeTransferState(): Observable<CommViewState<Int>>
}
