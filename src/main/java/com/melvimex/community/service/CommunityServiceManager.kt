package com.melvimex.community.service

import com.melvimex.base.service.CommService

data class CommunityServiceManager(
    val communityService: CommunityService,
    val hotTopicService: HotTopicService,
    val dynamicService: DynamicService,
    val commService: CommService
)
