/*
 * Fixes DynamicLocalDataSource as the TypeReference type argument, readable at runtime.
 */
package com.melvimex.community.di

import com.melvimex.community.repository.DynamicLocalDataSource
import org.kodein.di.TypeReference

internal class CommunityHomeSingletonRef25 : TypeReference<DynamicLocalDataSource>()
