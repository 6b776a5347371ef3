/*
 * Captures CommunityIMRepository as a generic supertype argument for a Kodein type token.
 */
package com.melvimex.community.di

import com.melvimex.community.repository.CommunityIMRepository
import org.kodein.di.TypeReference

internal class CommunityHomeSingletonRef12 : TypeReference<CommunityIMRepository>()
