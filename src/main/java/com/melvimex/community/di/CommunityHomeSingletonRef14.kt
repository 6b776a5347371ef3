/*
 * Fixes IMLocalDataSource as the TypeReference type argument, readable at runtime.
 */
package com.melvimex.community.di

import com.melvimex.community.repository.IMLocalDataSource
import org.kodein.di.TypeReference

internal class CommunityHomeSingletonRef14 : TypeReference<IMLocalDataSource>()
