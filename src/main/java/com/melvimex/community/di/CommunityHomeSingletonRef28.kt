/*
 * Subclasses TypeReference with DynamicLocalDataSource, so that type can be recovered at runtime.
 */
package com.melvimex.community.di

import com.melvimex.community.repository.DynamicLocalDataSource
import org.kodein.di.TypeReference

internal class CommunityHomeSingletonRef28 : TypeReference<DynamicLocalDataSource>()
