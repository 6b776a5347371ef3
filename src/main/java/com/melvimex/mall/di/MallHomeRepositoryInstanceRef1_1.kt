/*
 * A runtime type token for MallHomeRepository, which MallHomeViewModelBinding resolves through TT.
 */
package com.melvimex.mall.di

import com.melvimex.mall.repository.MallHomeRepository

import org.kodein.di.TypeReference

class MallHomeRepositoryInstanceRef1_1 : TypeReference<MallHomeRepository>()
