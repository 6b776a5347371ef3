/*
 * Holds each feature module's first path segment, its ARouter group. For example, every MallRouter
 * path starts with MODULE_MALL, "/mall".
 */
package com.melvimex.comm.arouter

object RouterModule {

	/**
	 * 用户中心
	 */
	const val MODULE_USER = "/user"

	/**
	 * 主页
	 */
	const val MODULE_MAIN = "/main"

	/**
	 * 商城
	 */
	const val MODULE_MALL = "/mall"

	/**
	 * 公社
	 */
	const val MODULE_COMMUNITY = "/community"

	/**
	 * uiKIT
	 */
	const val MODULE_IM_KIT = "/uikit"

	/**
	 * 红包
	 */
	const val MODULE_RED_PACKET = "/redpacket"

	/**
	 * 锁屏模块
	 */
	const val MODULE_LOCk = "/lock"


}
