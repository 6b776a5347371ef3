/*
 * Captures CommunityRemoteDataSource as a generic supertype argument for a Kodein type token.
 */
package com.melvimex.community.di

import com.melvimex.community.repository.CommunityRemoteDataSource
import org.kodein.di.TypeReference

internal class CommunityHomeSingletonRef18 : TypeReference<CommunityRemoteDataSource>()
