/*
 * Subclasses TypeReference with AppCompatActivity, so that type can be recovered at runtime.
 */
package com.melvimex.community.di

import androidx.appcompat.app.AppCompatActivity
import org.kodein.di.TypeReference

internal class CommunityHomeScopedRef7 : TypeReference<AppCompatActivity>()
