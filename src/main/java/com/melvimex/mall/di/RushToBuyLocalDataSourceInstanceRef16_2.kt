/*
 * A runtime type token for RushToBuyLocalDataSource, which RushToBuyRepositoryBinding resolves
 * through TT.
 */
package com.melvimex.mall.di

import com.melvimex.mall.repository.RushToBuyLocalDataSource

import org.kodein.di.TypeReference

class RushToBuyLocalDataSourceInstanceRef16_2 : TypeReference<RushToBuyLocalDataSource>()
