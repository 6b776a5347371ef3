/*
 * Subclasses TypeReference with CommunityDynamicInfoViewModel, so that type can be recovered at
 * runtime by Kodein.
 */
package com.melvimex.community.di

import com.melvimex.community.viewmodels.CommunityDynamicInfoViewModel
import org.kodein.di.TypeReference

internal class CommunityHomeSingletonRef9 : TypeReference<CommunityDynamicInfoViewModel>()
