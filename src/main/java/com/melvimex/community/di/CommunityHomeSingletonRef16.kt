/*
 * Subclasses TypeReference with IMRemoteDataSource, so that type can be recovered at runtime.
 */
package com.melvimex.community.di

import com.melvimex.community.repository.IMRemoteDataSource
import org.kodein.di.TypeReference

internal class CommunityHomeSingletonRef16 : TypeReference<IMRemoteDataSource>()
