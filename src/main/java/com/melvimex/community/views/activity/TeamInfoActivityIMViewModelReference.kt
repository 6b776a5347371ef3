/*
 * Keeps the full generic type CommunityIMViewModel for Kodein type lookups.
 */
package com.melvimex.community.views.activity

import com.melvimex.community.viewmodels.CommunityIMViewModel

import org.kodein.di.TypeReference

class TeamInfoActivityIMViewModelReference : TypeReference<CommunityIMViewModel>()
