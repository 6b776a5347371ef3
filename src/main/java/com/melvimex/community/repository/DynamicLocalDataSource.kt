/*
 * Local data source that holds a CommunityDatabase and declares no methods.
 */
package com.melvimex.community.repository

import com.melvimex.comm.repository.ILocalDataSource
import com.melvimex.community.dao.CommunityDatabase

class DynamicLocalDataSource(private val db: CommunityDatabase) : ILocalDataSource {
}
