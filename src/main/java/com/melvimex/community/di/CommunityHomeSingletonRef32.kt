/*
 * Captures CommunityHotTopicRepository as a generic supertype argument for a Kodein type token.
 */
package com.melvimex.community.di

import com.melvimex.community.repository.CommunityHotTopicRepository
import org.kodein.di.TypeReference

internal class CommunityHomeSingletonRef32 : TypeReference<CommunityHotTopicRepository>()
