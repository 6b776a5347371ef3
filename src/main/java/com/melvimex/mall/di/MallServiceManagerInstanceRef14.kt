/*
 * A runtime type token for MallServiceManager, which RushToBuyRemoteDataSourceBinding resolves
 * through TT.
 */
package com.melvimex.mall.di

import com.melvimex.mall.service.MallServiceManager

import org.kodein.di.TypeReference

class MallServiceManagerInstanceRef14 : TypeReference<MallServiceManager>()
