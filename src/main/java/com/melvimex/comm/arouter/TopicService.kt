/*
 * Declares an ARouter IProvider whose fetch calls take an AppCompatActivity and a team id. The
 * matching observe calls return Observables of CommViewState keyed by the same team id, one pair
 * for topics and one for notices.
 */
package com.melvimex.comm.arouter

import androidx.appcompat.app.AppCompatActivity

import com.alibaba.android.arouter.facade.template.IProvider
import com.melvimex.base.viewstate.CommViewState
import com.melvimex.comm.entity.Notice
import com.melvimex.comm.entity.TopicInfo

import io.reactivex.Observable

/**
 * 随手贴server
 */
interface TopicService : IProvider {

    /**
     * 随手贴
     */
    fun observeStickerTopic(teamId: String): Observable<CommViewState<TopicInfo>>


    fun fetchStickerTopic(activity: AppCompatActivity, teamId: String)



    fun observeStickerNotice(teamId: String): Observable<CommViewState<Notice>>


    fun fetchStickerNotice(activity: AppCompatActivity, teamId: String)


    /**
     * 跳转主题详情
     */
    fun jumpTopicInfo(teamId: String, topicId: String)


    /**
     * Unlike jumpTopicInfo, this also takes an isAdmin flag.
     */
    fun jumpNoticeInfo(teamId: String, topicId: String, isAdmin: Boolean)


}
