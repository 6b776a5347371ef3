package com.melvimex.comm.arouter

import androidx.appcompat.app.AppCompatActivity

import com.alibaba.android.arouter.facade.template.IProvider
import com.melvimex.base.viewstate.CommViewState

import io.reactivex.Observable

/**
 * observeTransferState takes no transferId: one stream carries the state of every transfer
 * requested, each paired with its transfer id.
 */
interface TransferService : IProvider {

    /**
     * 获取转帐状态
     */
    fun obtainTransferState(activity: AppCompatActivity, transferId: String)

    /**
     * 订阅转帐状态
     */
    fun observeTransferState(): Observable<CommViewState<Pair<String, Int>>>
}
