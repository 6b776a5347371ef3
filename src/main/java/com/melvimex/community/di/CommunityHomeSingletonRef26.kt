/*
 * Captures CommunityDynamicRepository as a generic supertype argument for a Kodein type token.
 */
package com.melvimex.community.di

import com.melvimex.community.repository.CommunityDynamicRepository
import org.kodein.di.TypeReference

internal class CommunityHomeSingletonRef26 : TypeReference<CommunityDynamicRepository>()
