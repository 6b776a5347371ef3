/*
 * A runtime type token for RushToBuyRepository, which RushToBuyViewModelBinding resolves through
 * TT.
 */
package com.melvimex.mall.di

import com.melvimex.mall.repository.RushToBuyRepository

import org.kodein.di.TypeReference

class RushToBuyRepositoryInstanceRef13 : TypeReference<RushToBuyRepository>()
