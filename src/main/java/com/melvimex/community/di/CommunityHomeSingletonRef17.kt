/*
 * Subclasses TypeReference with IMLocalDataSource, so that type can be recovered at runtime.
 */
package com.melvimex.community.di

import com.melvimex.community.repository.IMLocalDataSource
import org.kodein.di.TypeReference

internal class CommunityHomeSingletonRef17 : TypeReference<IMLocalDataSource>()
