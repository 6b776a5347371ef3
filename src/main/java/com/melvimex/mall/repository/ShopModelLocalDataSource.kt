/*
 * Wraps the given MallDatabase as a local source, declaring no members.
 */
package com.melvimex.mall.repository

import com.melvimex.comm.repository.ILocalDataSource
import com.melvimex.mall.dao.MallDatabase

class ShopModelLocalDataSource(private val db: MallDatabase) : ILocalDataSource
