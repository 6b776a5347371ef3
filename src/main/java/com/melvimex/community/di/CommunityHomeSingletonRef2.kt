/*
 * Subclasses TypeReference with CommunityHomeViewModel, so that type can be recovered at runtime.
 */
package com.melvimex.community.di

import com.melvimex.community.viewmodels.CommunityHomeViewModel
import org.kodein.di.TypeReference

internal class CommunityHomeSingletonRef2 : TypeReference<CommunityHomeViewModel>()
