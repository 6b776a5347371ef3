/*
 * Fixes UserPageViewModel as the TypeReference type argument, readable at runtime.
 */
package com.melvimex.community.di

import com.melvimex.community.viewmodels.UserPageViewModel
import org.kodein.di.TypeReference

/**
 * Fixes SystemNoticeViewModel as the TypeReference type argument, readable at runtime.
 */
internal class CommunityHomeSingletonRef10 : TypeReference<UserPageViewModel>()
