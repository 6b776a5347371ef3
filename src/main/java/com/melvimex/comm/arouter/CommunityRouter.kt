/*
 * Holds the community module's ARouter path strings, all beginning with "/community", the value of
 * RouterModule.MODULE_COMMUNITY. Below that first segment the paths are grouped by feature: im,
 * system, transfer, dynamic, topic, team, user, hottopic and notice. Two paths sit outside those
 * groups: "/community/service/notice" and the two-segment "/community/contact". Every value is a
 * const val, so it is inlined into each caller at compile time, and a changed path reaches a
 * module only after that module is rebuilt.
 */
package com.melvimex.comm.arouter

/**
 * ACTIVITY_SYSTEM_NOTICE here ("/community/system/notice") and SERVICE_SYSTEM_NOTICE
 * ("/community/service/notice") are distinct routes. Both also differ from
 * UserRouter.ACTIVITY_SYSTEM_NOTICE ("/user/system/notice"), so always write the object name with
 * these constants. The same holds for ACTIVITY_USER_PAGE ("/community/user/page"), which is not a
 * /user path.
 */
object CommunityRouter {

    /**
     * 消息转发Service
     */
    const val SERVICE_FORWARD = "/community/im/forward"

    /**
     * 消息举报Service
     */
    const val SERVICE_REPORT = "/community/im/report"

    /**
     * 随手贴Service
     */
    const val SERVICE_IM_TOPIC = "/community/im/topic"

    /**
     * 添加好友
     */
    const val ACTIVITY_ADD_FRIEND = "/community/im/add_friend"

    /**
     * 建立群组
     */
    const val ACTIVITY_CREATE_TEAM = "/community/im/create_team"

    /**
     * 全文搜索
     */
    const val ACTIVITY_GLOBAL_SEARCH = "/community/im/globalsearch"

    /**
     * 黑名单
     */
    const val ACTIVITY_BLACKLIST = "/community/im/blacklist"

    /**
     * 禁言设置
     */
    const val ACTIVITY_MUTE_MEMBER = "/community/im/mute_members"

    /**
     * 系统通知
     */
    const val ACTIVITY_SYSTEM_NOTICE = "/community/system/notice"


    /**
     * 系统通知服务
     */
    const val SERVICE_SYSTEM_NOTICE = "/community/service/notice"


    /**
     * 转账记录
     */
    const val ACTIVITY_TRANSFER_INFO = "/community/transfer/info"

    /**
     * 发动态
     */
    const val ACTIVITY_DYNAMIC_PUBLISH = "/community/dynamic/publish"

    /**
     * 动态列表
     */
    const val ACTIVITY_DYNAMIC_LIST = "/community/dynamic/list"

    /**
     * 动态详情
     */
    const val ACTIVITY_DYNAMIC_INFO = "/community/dynamic/info"

    /**
     * 动态通知
     */
    const val ACTIVITY_DYNAMIC_NOTICE = "/community/dynamic/notice"

    /**
     * 小区主题列表
     */
    const val ACTIVITY_TOPIC_List = "/community/topic/list"

    /**
     * 小区主题详情
     */
    const val ACTIVITY_TOPIC_INFO = "/community/topic/info"

    /**
     * 小区创建主题
     */
    const val ACTIVITY_TOPIC_CREATE = "/community/topic/create"

    /**
     * 小区群组简介
     */
    const val ACTIVITY_TEAM_INTRO = "/community/team/intro"

    /**
     * 小区群组信息
     */
    const val ACTIVITY_TEAM_INFO = "/community/team/info"

    /**
     * 人员选择器
     */
    const val ACTIVITY_TEAM_SELECTOR = "/community/team/selector"

    /**
     * 通讯录
     */
    const val ACTIVITY_CONTACT = "/community/contact"

    /**
     * 好友信息
     */
    const val ACTIVITY_USER_PAGE = "/community/user/page"

    /**
     * 好友设置
     */
    const val ACTIVITY_USER_SETUP = "/community/user/setup"

    /**
     * 热点话题列表
     */
    const val ACTIVITY_HOTTOPIC_LIST = "/community/hottopic/list"


    /**
     * 小区通知列表
     */
    const val ACTIVITY_NOTICE_LIST = "/community/notice/list"

    /**
     * 小区发布通知
     */
    const val ACTIVITY_NOTICE_EDIT = "/community/notice/edit"

}
