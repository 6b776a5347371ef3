/*
 * Builds the local list of system notice entries shown in the community module.
 */
package com.melvimex.community.repository

import com.melvimex.comm.entity.UnreadNum
import com.melvimex.comm.repository.ILocalDataSource
import com.melvimex.community.R
import com.melvimex.community.dao.CommunityDatabase
import com.melvimex.community.entity.SystemNotice

class CommunityLocalDataSource(private val db: CommunityDatabase) : ILocalDataSource {

    /**
     * Always returns three entries with type codes 1, 2 and 3. The first two take their counts
     * from zan and cmt, falling back to 0 when either is null, and the third is always 0.
     */
    fun getSystemNotice(unreadNum: UnreadNum?): List<SystemNotice> {
        val list = mutableListOf<SystemNotice>()
        list.add(SystemNotice("赞",R.mipmap.ic_notice_heart,1, unreadNum?.zan?:0))
        list.add(SystemNotice("评论",R.mipmap.ic_notice_comment,2, unreadNum?.cmt?:0))
        list.add(SystemNotice("社区消息",R.mipmap.ic_community_notice,3, 0))
        return list
    }
}
