/*
 * Packages CommunityHomeStateBindings as a Kodein module tagged COMMUNITY_STATE_MODULE_TAG, for
 * importing into a container.
 */
package com.melvimex.community.di

import org.kodein.di.Kodein

internal const val COMMUNITY_STATE_MODULE_TAG = "COMMUNITY_STATE_MODULE_TAG"

val communityHomeStateModule = Kodein.Module(COMMUNITY_STATE_MODULE_TAG,
    init = CommunityHomeStateBindings)
