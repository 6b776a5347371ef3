/*
 * A runtime type token for MallDatabase, which MallShopLocalDataSourceBinding resolves through TT.
 */
package com.melvimex.mall.di

import com.melvimex.mall.dao.MallDatabase

import org.kodein.di.TypeReference

class MallDatabaseInstanceRef11 : TypeReference<MallDatabase>()
