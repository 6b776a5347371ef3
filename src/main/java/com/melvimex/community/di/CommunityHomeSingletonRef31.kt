/*
 * Fixes HotTopicLocalDataSource as the TypeReference type argument, readable at runtime.
 */
package com.melvimex.community.di

import com.melvimex.community.repository.HotTopicLocalDataSource
import org.kodein.di.TypeReference

internal class CommunityHomeSingletonRef31 : TypeReference<HotTopicLocalDataSource>()
