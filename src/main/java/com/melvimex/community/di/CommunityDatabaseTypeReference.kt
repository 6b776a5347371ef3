/*
 * Captures CommunityDatabase as a generic type for type-based container lookups.
 */
package com.melvimex.community.di

import com.melvimex.community.dao.CommunityDatabase
import org.kodein.di.TypeReference

class CommunityDatabaseTypeReference : TypeReference<CommunityDatabase>()
