/*
 * Subclasses TypeReference with CommunityLocalDataSource, so that type can be recovered at
 * runtime.
 */
package com.melvimex.community.di

import com.melvimex.community.repository.CommunityLocalDataSource
import org.kodein.di.TypeReference

internal class CommunityHomeSingletonRef22 : TypeReference<CommunityLocalDataSource>()
