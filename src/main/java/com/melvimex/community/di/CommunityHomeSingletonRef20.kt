/*
 * Fixes CommunityHomeRepository as the TypeReference type argument, readable at runtime.
 */
package com.melvimex.community.di

import com.melvimex.community.repository.CommunityHomeRepository
import org.kodein.di.TypeReference

internal class CommunityHomeSingletonRef20 : TypeReference<CommunityHomeRepository>()
