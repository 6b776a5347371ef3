/*
 * Holds the CommunityDynamicRepository type that CommunityHomeLambda1_11 resolves for its view
 * model.
 */
package com.melvimex.community.di

import com.melvimex.community.repository.CommunityDynamicRepository
import org.kodein.di.TypeReference

internal class CommunityHomeLambda1_11InstanceRef1 : TypeReference<CommunityDynamicRepository>()
