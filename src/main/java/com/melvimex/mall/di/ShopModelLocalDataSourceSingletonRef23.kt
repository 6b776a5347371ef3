/*
 * Subclassing TypeReference keeps ShopModelLocalDataSource visible at runtime for Kodein type
 * lookups.
 */
package com.melvimex.mall.di

import com.melvimex.mall.repository.ShopModelLocalDataSource

import org.kodein.di.TypeReference

class ShopModelLocalDataSourceSingletonRef23 : TypeReference<ShopModelLocalDataSource>()
