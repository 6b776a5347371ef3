/*
 * Fixes Fragment as the TypeReference type argument, readable when building a type token.
 */
package com.melvimex.community.di

import androidx.fragment.app.Fragment
import org.kodein.di.TypeReference

internal class CommunityHomeScopedRef5 : TypeReference<Fragment>()
