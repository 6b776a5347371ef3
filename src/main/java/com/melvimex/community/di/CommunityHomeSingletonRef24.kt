/*
 * Fixes DynamicRemoteDataSource as the TypeReference type argument, readable at runtime.
 */
package com.melvimex.community.di

import com.melvimex.community.repository.DynamicRemoteDataSource
import org.kodein.di.TypeReference

internal class CommunityHomeSingletonRef24 : TypeReference<DynamicRemoteDataSource>()
