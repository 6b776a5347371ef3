/*
 * Forwards topic creation and lookup to the TopicRemoteDataSource held by BaseRepositoryRemote,
 * and adds no caching or transformation of its own.
 */
package com.melvimex.community.repository

import com.melvimex.comm.repository.BaseRepositoryRemote
import com.melvimex.community.entity.Topic
import com.melvimex.community.entity.TopicUpload
import io.reactivex.Flowable

class TopicRepository constructor(
    remoteDataSource: TopicRemoteDataSource
) :
    BaseRepositoryRemote<TopicRemoteDataSource>(remoteDataSource) {
    fun createTopic(
        topic: TopicUpload
    ): Flowable<Boolean> {
        return remoteDataSource.createTopic(topic)
    }

    fun fetchTopicInfo(id: String): Flowable<Topic> {
        return remoteDataSource.fetchTopicInfo(id)
    }
}
