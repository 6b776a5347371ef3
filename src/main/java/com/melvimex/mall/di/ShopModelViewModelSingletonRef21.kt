/*
 * Subclassing TypeReference keeps ShopModelViewModel visible at runtime for Kodein type lookups.
 */
package com.melvimex.mall.di

import com.melvimex.mall.viewmodels.ShopModelViewModel

import org.kodein.di.TypeReference

class ShopModelViewModelSingletonRef21 : TypeReference<ShopModelViewModel>()
