package com.melvimex.comm.arouter

import android.app.Activity
import android.content.Intent

import com.alibaba.android.arouter.facade.template.IProvider
import com.melvimex.comm.entity.CouponsDetailsBean
import com.melvimex.comm.entity.GoodDetailBean

/**
 * IM消息转发
 */
interface IMMessageService : IProvider {

    /**
     * 提供一个优惠券转发的入口
     */
    fun forwardCouponMessage(activity: Activity, requestCode: Int, couponsBean: CouponsDetailsBean)

    /**
     * 转发优惠券或者代金券逻辑
     */
    fun forwardResult(couponsBean: CouponsDetailsBean, data: Intent)


    /**
     * 商品转发
     */
    fun forwardGoodMessage(activity: Activity, requestCode: Int, goodsBean: GoodDetailBean)

    /**
     * 转发商品消息
     */
    fun forwardResult(goodsBean: GoodDetailBean, data: Intent)
}
