/*
 * Holds the CommunityIMRepository type that CommunityHomeLambda1_10 resolves as its second
 * dependency.
 */
package com.melvimex.community.di

import com.melvimex.community.repository.CommunityIMRepository
import org.kodein.di.TypeReference

internal class CommunityHomeLambda1_10InstanceRef2 : TypeReference<CommunityIMRepository>()
