/*
 * Fixes HotTopicRemoteDataSource as the TypeReference type argument, readable at runtime.
 */
package com.melvimex.community.di

import com.melvimex.community.repository.HotTopicRemoteDataSource
import org.kodein.di.TypeReference

internal class CommunityHomeSingletonRef30 : TypeReference<HotTopicRemoteDataSource>()
