/*
 * Declares the data access interface for the community database, with no methods.
 */
package com.melvimex.community.dao

interface CommunityDao
