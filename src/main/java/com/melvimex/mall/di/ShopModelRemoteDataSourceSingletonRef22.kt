/*
 * Subclassing TypeReference keeps ShopModelRemoteDataSource visible at runtime for Kodein type
 * lookups.
 */
package com.melvimex.mall.di

import com.melvimex.mall.repository.ShopModelRemoteDataSource

import org.kodein.di.TypeReference

class ShopModelRemoteDataSourceSingletonRef22 : TypeReference<ShopModelRemoteDataSource>()
