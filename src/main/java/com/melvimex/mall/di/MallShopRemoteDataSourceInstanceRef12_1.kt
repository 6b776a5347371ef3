/*
 * A runtime type token for MallShopRemoteDataSource, which MallShopRepositoryBinding resolves
 * through TT.
 */
package com.melvimex.mall.di

import com.melvimex.mall.repository.MallShopRemoteDataSource

import org.kodein.di.TypeReference

class MallShopRemoteDataSourceInstanceRef12_1 : TypeReference<MallShopRemoteDataSource>()
