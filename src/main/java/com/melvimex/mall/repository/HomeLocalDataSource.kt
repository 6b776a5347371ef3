/*
 * Local home data source that holds a MallDatabase but defines no queries.
 */
package com.melvimex.mall.repository

import com.melvimex.comm.repository.ILocalDataSource
import com.melvimex.mall.dao.MallDatabase

class HomeLocalDataSource(private val db: MallDatabase) : ILocalDataSource {
}
