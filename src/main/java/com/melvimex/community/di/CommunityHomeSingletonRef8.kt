/*
 * Fixes CommunityDynamicViewModel as the TypeReference type argument, readable at runtime.
 */
package com.melvimex.community.di

import com.melvimex.community.viewmodels.CommunityDynamicViewModel
import org.kodein.di.TypeReference

internal class CommunityHomeSingletonRef8 : TypeReference<CommunityDynamicViewModel>()
