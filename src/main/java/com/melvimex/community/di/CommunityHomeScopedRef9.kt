/*
 * Captures AppCompatActivity as a generic supertype argument for a Kodein type token.
 */
package com.melvimex.community.di

import androidx.appcompat.app.AppCompatActivity
import org.kodein.di.TypeReference

internal class CommunityHomeScopedRef9 : TypeReference<AppCompatActivity>()
