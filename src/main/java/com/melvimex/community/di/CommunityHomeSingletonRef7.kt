/*
 * Captures CommunityDynamicViewModel as a generic supertype argument for a Kodein type token.
 */
package com.melvimex.community.di

import com.melvimex.community.viewmodels.CommunityDynamicViewModel
import org.kodein.di.TypeReference

internal class CommunityHomeSingletonRef7 : TypeReference<CommunityDynamicViewModel>()
