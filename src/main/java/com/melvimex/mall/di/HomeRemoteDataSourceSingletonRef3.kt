/*
 * Subclassing TypeReference keeps HomeRemoteDataSource visible at runtime for Kodein type lookups.
 */
package com.melvimex.mall.di

import com.melvimex.mall.repository.HomeRemoteDataSource

import org.kodein.di.TypeReference

class HomeRemoteDataSourceSingletonRef3 : TypeReference<HomeRemoteDataSource>()
