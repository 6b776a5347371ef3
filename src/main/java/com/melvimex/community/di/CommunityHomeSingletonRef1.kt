/*
 * Captures CommunityHomeViewModel as a generic supertype argument for a Kodein type token.
 */
package com.melvimex.community.di

import com.melvimex.community.viewmodels.CommunityHomeViewModel
import org.kodein.di.TypeReference

internal class CommunityHomeSingletonRef1 : TypeReference<CommunityHomeViewModel>()
