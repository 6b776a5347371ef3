/*
 * Wraps a LockDatabase as the local data source, adding no members of its own.
 */
package com.melvimex.lock.repository

import com.melvimex.comm.repository.ILocalDataSource
import com.melvimex.lock.dao.LockDatabase

class LockLocalDataSource(private val db: LockDatabase) : ILocalDataSource
