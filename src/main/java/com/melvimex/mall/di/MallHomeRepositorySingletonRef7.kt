/*
 * Subclassing TypeReference keeps MallHomeRepository visible at runtime for Kodein type lookups.
 */
package com.melvimex.mall.di

import com.melvimex.mall.repository.MallHomeRepository

import org.kodein.di.TypeReference

class MallHomeRepositorySingletonRef7 : TypeReference<MallHomeRepository>()
