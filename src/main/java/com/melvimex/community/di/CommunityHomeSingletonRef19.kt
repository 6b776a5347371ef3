/*
 * Captures CommunityLocalDataSource as a generic supertype argument for a Kodein type token.
 */
package com.melvimex.community.di

import com.melvimex.community.repository.CommunityLocalDataSource
import org.kodein.di.TypeReference

internal class CommunityHomeSingletonRef19 : TypeReference<CommunityLocalDataSource>()
