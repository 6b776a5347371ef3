/*
 * Holds the CommunityDynamicRepository type that CommunityHomeLambda1_10 resolves as its first
 * dependency.
 */
package com.melvimex.community.di

import com.melvimex.community.repository.CommunityDynamicRepository
import org.kodein.di.TypeReference

internal class CommunityHomeLambda1_10InstanceRef1 : TypeReference<CommunityDynamicRepository>()
