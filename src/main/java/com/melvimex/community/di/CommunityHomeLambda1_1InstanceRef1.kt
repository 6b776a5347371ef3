/*
 * Holds the CommunityHomeRepository type that CommunityHomeLambda1_1 passes to TT before building
 * its view model.
 */
package com.melvimex.community.di

import com.melvimex.community.repository.CommunityHomeRepository
import org.kodein.di.TypeReference

internal class CommunityHomeLambda1_1InstanceRef1 : TypeReference<CommunityHomeRepository>()
