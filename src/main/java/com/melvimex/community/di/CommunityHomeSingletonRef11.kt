package com.melvimex.community.di

import com.melvimex.community.viewmodels.SystemNoticeViewModel
import org.kodein.di.TypeReference

/**
 * Type token for SystemNoticeViewModel, kept past erasure by being a subclass.
 */
internal class CommunityHomeSingletonRef11 : TypeReference<SystemNoticeViewModel>()
