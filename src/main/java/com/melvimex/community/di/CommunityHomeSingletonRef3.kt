/*
 * Fixes CommunityIMViewModel as the TypeReference type argument, readable at runtime.
 */
package com.melvimex.community.di

import com.melvimex.community.viewmodels.CommunityIMViewModel
import org.kodein.di.TypeReference

internal class CommunityHomeSingletonRef3 : TypeReference<CommunityIMViewModel>()
