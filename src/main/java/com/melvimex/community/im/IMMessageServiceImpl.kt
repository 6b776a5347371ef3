/*
 * Implements the IMMessageService route used to forward coupon and goods cards to IM contacts.
 * Each forward takes two calls in order. First, forwardCouponMessage or forwardGoodMessage opens
 * TransferActivity with a preview message that has no recipient, built from the bean. When that
 * activity returns, the caller passes the same bean and the result Intent to the matching
 * forwardResult. That method reads the chosen contacts and sends a freshly built message to each,
 * picking team or single chat from the contact type, while the private copy methods map bean
 * fields onto the SDK attachment types.
 */
package com.melvimex.community.im

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.alibaba.android.arouter.facade.annotation.Route
import com.melvimex.comm.arouter.CommunityRouter
import com.melvimex.comm.arouter.IMMessageService
import com.melvimex.comm.entity.CouponsDetailsBean
import com.melvimex.comm.entity.GoodDetailBean
import com.melvimex.community.helper.ChatHelper
import com.netease.nim.uikit.business.session.extension.CouponsAttachment
import com.netease.nim.uikit.business.session.extension.GoodAttachment
import com.netease.nim.uikit.business.transfer.TransferActivity
import com.netease.nim.uikit.business.transfer.TransferContact
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum

/**
 * ARouter registers this class under CommunityRouter.SERVICE_FORWARD so other modules can look it
 * up by path through the IMMessageService interface.
 */
@Route(path = CommunityRouter.SERVICE_FORWARD)
class IMMessageServiceImpl : IMMessageService {
    /**
     * No setup is needed, so the required init callback is empty.
     */
    override fun init(context: Context) {
    }

    /*********************************优惠券****************************************/

    override fun forwardCouponMessage(activity: Activity, requestCode: Int, couponsBean: CouponsDetailsBean) {
        // The message has no session id or type; it only carries the coupon card for
        // TransferActivity to display, and requestCode identifies the result later.
        TransferActivity.start(activity, ChatHelper.setCouponsMsg(null, null, copyCouponsAttachmentData(couponsBean)), requestCode)
    }

    override fun forwardResult(couponsBean: CouponsDetailsBean, data: Intent) {
        // Contacts chosen in TransferActivity arrive as a parcelable list under RESULT_DATA.
        val result = data.getParcelableArrayListExtra<TransferContact>("RESULT_DATA")
        doForwardMessage(couponsBean, result)
    }

    private fun doForwardMessage(couponsBean: CouponsDetailsBean, contacts: List<TransferContact>) {
        // Each contact gets its own message and attachment; an empty list sends nothing.
        for (c in contacts) {
            // A contactType of 2 sends to a team and any other value to a single chat. For
            // example, a contact with type 1 gets a P2P message to its contactId.
            val message = ChatHelper.setCouponsMsg(c.contactId, if (c.contactType == 2) SessionTypeEnum.Team else SessionTypeEnum.P2P, copyCouponsAttachmentData(couponsBean))
            ChatHelper.sendCouponsMsg(message)
        }
    }

    /**
     * 数据复制
     */
    private fun copyCouponsAttachmentData(couponsBean: CouponsDetailsBean): CouponsAttachment {
        // Assigns every bean value straight to the same-named attachment field with no checks or
        // conversion, so a new card field needs a line here too.
        val couponsAttachment = CouponsAttachment()
        // 优惠券ID
        couponsAttachment.id = couponsBean.id
        // 优惠券适用平台
        couponsAttachment.pid = couponsBean.pid
        // 优惠券名称
        couponsAttachment.nme = couponsBean.nme
        // 使用时间限制开始时间戳
        couponsAttachment.dts = couponsBean.dts
        // 使用时间限制结束时间戳
        couponsAttachment.dte = couponsBean.dte
        // 优惠券类型
        couponsAttachment.tpe = couponsBean.tpe
        // 满减优惠券优惠价值
        couponsAttachment.mjv = couponsBean.mjv
        // 满减优惠券使用门槛
        couponsAttachment.mjc = couponsBean.mjc
        // 折扣优惠券优惠价值
        couponsAttachment.zkv = couponsBean.zkv
        // 折扣优惠券使用门槛
        couponsAttachment.zkc = couponsBean.zkc
        // 优惠券使用者性别性别限制
        couponsAttachment.usc = couponsBean.usc
        // 优惠券使用者身份限制
        couponsAttachment.usi = couponsBean.usi
        // 优惠券使用商品范围限制
        couponsAttachment.prs = couponsBean.prs
        // 优惠券领取渠道限制
        couponsAttachment.mia = couponsBean.mia
        // 中人优惠券方式
        couponsAttachment.mid = couponsBean.mid
        // 活动期间优惠券
        couponsAttachment.mip = couponsBean.mip
        // 优惠券优先级
        couponsAttachment.odr = couponsBean.odr
        // 优惠券即将过期
        couponsAttachment.dueSoon = couponsBean.dueSoon
        // 新
        couponsAttachment.isNew = couponsBean.isNew
        // 优惠券状态
        couponsAttachment.ste = couponsBean.ste
        // 优惠券总领取数量
        couponsAttachment.cnt = couponsBean.cnt
        // 优惠券未使用数量（未使用优惠券不是为使用过期的优惠券）
        couponsAttachment.cnu = couponsBean.cnu
        // 优惠券入口识别
        couponsAttachment.mii = couponsBean.mii

        return couponsAttachment

    }

    /*********************************  商品信息消息  ****************************************/
    override fun forwardGoodMessage(activity: Activity, requestCode: Int, goodsBean: GoodDetailBean) {
        TransferActivity.start(activity, ChatHelper.setGoodMsg(null, null, copyGoodAttachmentData(goodsBean)), requestCode)
    }

    /**
     * The overload is chosen by the bean type: a GoodDetailBean routes here, and a
     * CouponsDetailsBean goes to the coupon version.
     */
    override fun forwardResult(goodsBean: GoodDetailBean, data: Intent) {
        val result = data.getParcelableArrayListExtra<TransferContact>("RESULT_DATA")
        doForwardMessage(goodsBean, result)
    }

    private fun doForwardMessage(goodsBean: GoodDetailBean, contacts: List<TransferContact>) {
        for (c in contacts) {
            // Same contact-type rule as for coupons: type 2 is a team, everything else P2P.
            val message = ChatHelper.setGoodMsg(c.contactId, if (c.contactType == 2) SessionTypeEnum.Team else SessionTypeEnum.P2P, copyGoodAttachmentData(goodsBean))
            ChatHelper.sendGoodMsg(message)
        }
    }

    private fun copyGoodAttachmentData(goodsBean: GoodDetailBean): GoodAttachment {
        // Mirrors copyCouponsAttachmentData for goods, including the isFromGroup flag, and returns
        // a new attachment on each call.
        val goodAttachment = GoodAttachment()
        // ID
        goodAttachment.id = goodsBean.id
        // 商品名
        goodAttachment.name = goodsBean.name
        // 商品图片
        goodAttachment.img = goodsBean.img
        // 商品类型
        goodAttachment.tpe = goodsBean.tpe
        // 当前价格
        goodAttachment.current_price = goodsBean.current_price
        // 原价
        goodAttachment.original_price = goodsBean.original_price
        // 已售数量
        goodAttachment.sold = goodsBean.sold
        // 活动开始时间
        goodAttachment.time_start = goodsBean.time_start
        // 活动结束时间
        goodAttachment.time_end = goodsBean.time_end
        // 活动描述
        goodAttachment.activity_des = goodsBean.activity_des
        // 品牌
        goodAttachment.brand = goodsBean.brand
        // 规格
        goodAttachment.guige = goodsBean.guige
        // 月销量
        goodAttachment.monthly_sale = goodsBean.monthly_sale
        // 商品描述
        goodAttachment.good_des = goodsBean.good_des
        // 配送方式
        goodAttachment.psfs = goodsBean.psfs
        // 仅剩X件
        goodAttachment.only_left = goodsBean.only_left
        // 到手价说明
        goodAttachment.ps = goodsBean.ps
        // 服务
        goodAttachment.fw = goodsBean.fw
        // 是否从群里面跳过来的
        goodAttachment.isFromGroup = goodsBean.isFromGroup

        return goodAttachment
    }


}
