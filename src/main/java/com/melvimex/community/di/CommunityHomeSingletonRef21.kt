/*
 * Subclasses TypeReference with CommunityRemoteDataSource, so that type can be recovered at
 * runtime.
 */
package com.melvimex.community.di

import com.melvimex.community.repository.CommunityRemoteDataSource
import org.kodein.di.TypeReference

internal class CommunityHomeSingletonRef21 : TypeReference<CommunityRemoteDataSource>()
