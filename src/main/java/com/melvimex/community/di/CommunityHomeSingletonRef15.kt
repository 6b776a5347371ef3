/*
 * Subclasses TypeReference with CommunityIMRepository, so that type can be recovered at runtime.
 */
package com.melvimex.community.di

import com.melvimex.community.repository.CommunityIMRepository
import org.kodein.di.TypeReference

internal class CommunityHomeSingletonRef15 : TypeReference<CommunityIMRepository>()
