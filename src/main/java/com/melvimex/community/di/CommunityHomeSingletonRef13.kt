/*
 * Fixes IMRemoteDataSource as the TypeReference type argument, readable at runtime.
 */
package com.melvimex.community.di

import com.melvimex.community.repository.IMRemoteDataSource
import org.kodein.di.TypeReference

internal class CommunityHomeSingletonRef13 : TypeReference<IMRemoteDataSource>()
