/*
 * A runtime type token for RushToBuyRemoteDataSource, which RushToBuyRepositoryBinding resolves
 * through TT.
 */
package com.melvimex.mall.di

import com.melvimex.mall.repository.RushToBuyRemoteDataSource

import org.kodein.di.TypeReference

class RushToBuyRemoteDataSourceInstanceRef16_1 : TypeReference<RushToBuyRemoteDataSource>()
