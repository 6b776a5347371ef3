/*
 * Captures CommunityHomeRepository as a generic supertype argument for a Kodein type token.
 */
package com.melvimex.community.di

import com.melvimex.community.repository.CommunityHomeRepository
import org.kodein.di.TypeReference

internal class CommunityHomeSingletonRef23 : TypeReference<CommunityHomeRepository>()
