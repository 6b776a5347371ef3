/*
 * Keeps a CommunityDatabase as an ILocalDataSource and adds no methods of its own.
 */
package com.melvimex.community.repository

import com.melvimex.comm.repository.ILocalDataSource
import com.melvimex.community.dao.CommunityDatabase

class IMLocalDataSource constructor(
    private val db: CommunityDatabase
) : ILocalDataSource
