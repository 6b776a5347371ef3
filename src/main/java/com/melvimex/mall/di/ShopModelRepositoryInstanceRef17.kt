/*
 * A runtime type token for ShopModelRepository, which ShopModelViewModelBinding resolves through
 * TT.
 */
package com.melvimex.mall.di

import com.melvimex.mall.repository.ShopModelRepository

import org.kodein.di.TypeReference

class ShopModelRepositoryInstanceRef17 : TypeReference<ShopModelRepository>()
