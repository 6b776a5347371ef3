/*
 * Subclasses TypeReference with CommunityHotTopicViewModel, so that type can be recovered at
 * runtime.
 */
package com.melvimex.community.di

import com.melvimex.community.viewmodels.CommunityHotTopicViewModel
import org.kodein.di.TypeReference

internal class CommunityHomeSingletonRef6 : TypeReference<CommunityHotTopicViewModel>()
