/*
 * Captures CommunityHotTopicViewModel as a generic supertype argument for a Kodein type token.
 */
package com.melvimex.community.di

import com.melvimex.community.viewmodels.CommunityHotTopicViewModel
import org.kodein.di.TypeReference

internal class CommunityHomeSingletonRef5 : TypeReference<CommunityHotTopicViewModel>()
