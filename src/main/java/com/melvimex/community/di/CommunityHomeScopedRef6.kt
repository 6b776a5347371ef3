/*
 * Fixes AppCompatActivity as the TypeReference type argument, readable when building a type token.
 */
package com.melvimex.community.di

import androidx.appcompat.app.AppCompatActivity
import org.kodein.di.TypeReference

internal class CommunityHomeScopedRef6 : TypeReference<AppCompatActivity>()
