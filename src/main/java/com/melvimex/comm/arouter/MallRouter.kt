/*
 * Holds the mall module's ARouter path strings, each starting with "/mall"
 * (RouterModule.MODULE_MALL). They cover shopping, coupons, orders, addresses, house
 * certification, villages, parcel marking and evaluations.
 */
package com.melvimex.comm.arouter

/**
 * Coupon paths mix separators: ACTIVITY_COUPON_DETAIL_NEW is "/mall/coupon_detail_new", while
 * ACTIVITY_COUPON_NEW, documented the same way, is "/mall/coupon/new", so match on the string
 * value. ACTIVITY_HOUSE ("/mall/house") is a different path from MainRouter.SERVICE_HOUSE
 * ("/main/house").
 */
object MallRouter {
	/**
	 * 商城
	 */
	const val ACTIVITY_TABS = "/mall/tabs"

	/**
	 * 地址页面
	 */
	const val ACTIVITY_ADDRESS = "/mall/address"

	/**
	 * 添加地址页面
	 */
	const val ACTIVITY_ADD_ADDRESS = "/mall/add_address"

	/**
	 * 优惠券
	 */
	const val ACTIVITY_COUPON = "/mall/coupon"

	/**
	 * 优惠券失效详情
	 */
	const val ACTIVITY_COUPON_DETAIL = "/mall/coupon_detail"

	/**
	 * 优惠券详情
	 */
	const val ACTIVITY_COUPON_DETAIL_NEW = "/mall/coupon_detail_new"

	/**
	 * 优惠券失效
	 */
	const val ACTIVITY_COUPON_INVALID = "/mall/coupon/invalid"

	/**
	 * 优惠券详情
	 */
	const val ACTIVITY_COUPON_NEW = "/mall/coupon/new"

	/**
	 * 待支付订单
	 */
	const val ACTIVITY_PAY = "/mall/pay"

	/**
	 * 商品详情
	 */
	const val ACTIVITY_DETAIL = "/mall/goodDetail"

	/**
	 * 下单
	 */
	const val ACTIVITY_MAKE_ORDER = "/mall/make_order"

	/**
	 * 房产认证
	 */
	const val ACTIVITY_HOUSE = "/mall/house"

	/**
	 * 房产添加
	 */
	const val ACTIVITY_Add_HOUSE = "/mall/add_house"

	/**
	 * 小区列表
	 */
	const val ACTIVITY_VILLAGE = "/mall/village"

	/**
	 * 户型选择界面
	 */
	const val ACTIVITY_SELECT_HOUSE_STRUCTURE = "/mall/select_house_structure"


	/**
	 * 选择地址
	 */
	const val ACTIVITY_SELECT_ADDRESS = "/mall/select_address"

	/**
	 * 快递标记
	 */
	const val ACTIVITY_MARK = "/mall/mark"

	/**
	 * 快递设置
	 */
	const val ACTIVITY_INCOMING_SETUP = "/mall/incoming/setup"

	/**
	 * 发布评论界面
	 */
	const val ACTIVITY_PUBLISH_EVALUATE = "/mall/publish_evaluate"

	/**
	 * 商品评价
	 */
	const val ACTIVITY_GOODS_EVALUATE = "/mall/goods_evaluate"
}
