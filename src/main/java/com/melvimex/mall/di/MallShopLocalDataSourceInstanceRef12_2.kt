/*
 * A runtime type token for MallShopLocalDataSource, which MallShopRepositoryBinding resolves
 * through TT.
 */
package com.melvimex.mall.di

import com.melvimex.mall.repository.MallShopLocalDataSource

import org.kodein.di.TypeReference

class MallShopLocalDataSourceInstanceRef12_2 : TypeReference<MallShopLocalDataSource>()
