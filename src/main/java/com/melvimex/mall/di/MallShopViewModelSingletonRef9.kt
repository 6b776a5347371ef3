/*
 * Subclassing TypeReference keeps MallShopViewModel visible at runtime for Kodein type lookups.
 */
package com.melvimex.mall.di

import com.melvimex.mall.viewmodels.MallShopViewModel

import org.kodein.di.TypeReference

class MallShopViewModelSingletonRef9 : TypeReference<MallShopViewModel>()
