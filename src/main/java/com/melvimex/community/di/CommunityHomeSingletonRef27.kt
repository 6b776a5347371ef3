/*
 * Subclasses TypeReference with DynamicRemoteDataSource, so that type can be recovered at runtime.
 */
package com.melvimex.community.di

import com.melvimex.community.repository.DynamicRemoteDataSource
import org.kodein.di.TypeReference

internal class CommunityHomeSingletonRef27 : TypeReference<DynamicRemoteDataSource>()
