/*
 * Holds a MallDatabase as the rush-to-buy local data source, adding no members.
 */
package com.melvimex.mall.repository

import com.melvimex.comm.repository.ILocalDataSource
import com.melvimex.mall.dao.MallDatabase

class RushToBuyLocalDataSource constructor(private val db: MallDatabase) :
    ILocalDataSource
