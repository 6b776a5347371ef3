package com.melvimex.community.service

import com.melvimex.base.service.CommService

data class TopicServiceManager(
    val topicService: HotTopicService,
    val commService: CommService
)
