/*
 * Holds the user module's ARouter path strings, all starting with "/user"
 * (RouterModule.MODULE_USER). They cover login, binding, password reset, wallet, bills, recharge,
 * notices, QR code, feedback, web view and profile pages, plus one service path.
 */
package com.melvimex.comm.arouter

/**
 * ACTIVITY_SYSTEM_NOTICE here is "/user/system/notice", a different route from
 * CommunityRouter.ACTIVITY_SYSTEM_NOTICE ("/community/system/notice"), so always write the object
 * name with it.
 */
object UserRouter {

	/**
	 * 用户登录
	 */
	const val ACTIVITY_LOGIN = "/user/login"

	/**
	 * 用户绑定
	 */
	const val ACTIVITY_BIND = "/user/bind"

	/**
	 * 用户信息
	 */
	const val ACTIVITY_USER_INFO = "/user/info"

	/**
	 * 重置密码
	 */
	const val ACTIVITY_RESET_PWD = "/user/pwd/reset"

	/**
	 * 钱包
	 */
	const val ACTIVITY_PURSE = "/user/purse"

	/**
	 * 账单
	 */
	const val ACTIVITY_BILL = "/user/bill"

	/**
	 * 账单详情
	 */
	const val ACTIVITY_BILL_DETAIL = "/user/bill_detail"

	/**
	 * 充值页面
	 */
	const val ACTIVITY_RECHARGE = "/user/recharge"

	/**
	 * 关于我们
	 */
	const val ACTIVITY_ABOUT = "/user/about"

	/**
	 * 系统通知
	 */
	const val ACTIVITY_SYSTEM_NOTICE = "/user/system/notice"

	/**
	 * 二维码生成
	 */
	const val ACTIVITY_QR_CODE_BUILD = "/user/qr_code_build"

	/**
	 * 反馈
	 */
	const val ACTIVITY_FEEDBACK = "/user/feed_back"

	/**
	 * 通用网页
	 */
	const val ACTIVITY_COMMON_WEBVIEW = "/user/webview"

	/**
	 * 服务对外
	 */
	const val SERVICE_USER = "/user/service"

	/**
	 * 注销
	 */
	const val ACTIVITY_ZHUXIAO = "/user/zhuxiao"

	/**
	 * 个人信息
	 */
	const val ACTIVITY_PROFILE_EDIT = "/user/profile/edit"


}
