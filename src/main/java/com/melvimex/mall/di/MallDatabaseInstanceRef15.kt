/*
 * A runtime type token for MallDatabase, which RushToBuyLocalDataSourceBinding resolves through
 * TT.
 */
package com.melvimex.mall.di

import com.melvimex.mall.dao.MallDatabase

import org.kodein.di.TypeReference

class MallDatabaseInstanceRef15 : TypeReference<MallDatabase>()
