/*
 * Subclasses TypeReference with CommunityDynamicRepository, so that type can be recovered at
 * runtime.
 */
package com.melvimex.community.di

import com.melvimex.community.repository.CommunityDynamicRepository
import org.kodein.di.TypeReference

internal class CommunityHomeSingletonRef29 : TypeReference<CommunityDynamicRepository>()
