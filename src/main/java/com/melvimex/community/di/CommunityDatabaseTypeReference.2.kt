/*
 * Captures CommunityDatabase as a runtime generic type token for Kodein lookups.
 */
package com.melvimex.community.di

import com.melvimex.community.dao.CommunityDatabase
import org.kodein.di.TypeReference

class CommunityDatabaseTypeReference : TypeReference<CommunityDatabase>()
