/*
 * Creates topics and fetches topic details through TopicServiceManager. Creation runs three steps
 * in sequence: it uploads the cover image if one is given, creates the topic with the cover URL,
 * then announces the topic to the chosen teams through ChatHelper. Each step starts only after the
 * previous one emits, and an error in any step ends the chain.
 */
package com.melvimex.community.repository

import com.melvimex.base.http.GlobalHandlerResponse
import com.melvimex.base.utils.RxSchedulers
import com.melvimex.comm.entity.GloabalFileUpload
import com.melvimex.comm.entity.TopicInfo
import com.melvimex.comm.repository.IRemoteDataSource
import com.melvimex.base.http.entity.UploadFile
import com.melvimex.community.entity.Topic
import com.melvimex.community.entity.TopicUpload
import com.melvimex.community.helper.ChatHelper
import com.melvimex.community.service.TopicServiceManager
import io.reactivex.Flowable
import timber.log.Timber
import java.io.File

class TopicRemoteDataSource constructor(private val serviceManager: TopicServiceManager) :
    IRemoteDataSource {

    fun fetchTopicInfo(id: String): Flowable<Topic> {
        return serviceManager.topicService.getTopicInfo(id)
            .subscribeOn(RxSchedulers.io)
            .compose(GlobalHandlerResponse())
    }

    fun createTopic(topic: TopicUpload): Flowable<Boolean> {
        // A null or empty cover skips the upload, and an empty string is sent as the cover URL.
        return if (topic.cover != null && topic.cover?.isNotEmpty() == true) {
            Flowable.just(topic.cover)
                .flatMap {
                    Timber.d("上传话题封面  ==> $it")
                    serviceManager.commService.upload(
                        GloabalFileUpload.requestBody(
                            UploadFile(
                                File(it)
                            )
                        )
                    )
                }
                .subscribeOn(RxSchedulers.io)
                .compose(GlobalHandlerResponse())
                .map {
                    Timber.d("话题封面上传完毕 ==> $it")
                    it.url
                }
        } else {
            Flowable.just("")
        }
            .flatMap {
                Timber.d("开始创建话题 ==> ${topic.toString()}")
                // tids, title, startTime, endTime and introduce must be non-null; otherwise the !!
                // operators throw a NullPointerException, which RxJava delivers downstream as an
                // error.
                serviceManager.topicService.createTopic(
                    topic.tids!!,
                    topic.title!!,
                    topic.startTime!!,
                    topic.endTime!!,
                    topic.introduce!!,
                    it
                )
            }
            .subscribeOn(RxSchedulers.io)
            .compose(GlobalHandlerResponse())
            .flatMap {
                Timber.d("开始向群组发送话题消息 ==> ${topic.tids}")
                // The chat message carries the title as its name, introduce as its content and the
                // id returned by the server; its Boolean becomes createTopic's result.
                val info = TopicInfo()
                info.name = topic.title
                info.content = topic.introduce
                info.id = it.id
                ChatHelper.sendTopicMsg(topic.teams, info)
            }
    }
}
