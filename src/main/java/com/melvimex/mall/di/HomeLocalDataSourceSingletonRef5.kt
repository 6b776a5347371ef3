/*
 * Subclassing TypeReference keeps HomeLocalDataSource visible at runtime for Kodein type lookups.
 */
package com.melvimex.mall.di

import com.melvimex.mall.repository.HomeLocalDataSource

import org.kodein.di.TypeReference

class HomeLocalDataSourceSingletonRef5 : TypeReference<HomeLocalDataSource>()
