/*
 * A further runtime type token for ShopModelRepository, used by Kodein lookups.
 */
package com.melvimex.mall.di

import com.melvimex.mall.repository.ShopModelRepository

import org.kodein.di.TypeReference

class ShopModelRepositorySingletonRef24 : TypeReference<ShopModelRepository>()
