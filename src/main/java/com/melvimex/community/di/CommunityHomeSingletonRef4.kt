/*
 * Subclasses TypeReference with CommunityIMViewModel, so that type can be recovered at runtime.
 */
package com.melvimex.community.di

import com.melvimex.community.viewmodels.CommunityIMViewModel
import org.kodein.di.TypeReference

internal class CommunityHomeSingletonRef4 : TypeReference<CommunityIMViewModel>()
