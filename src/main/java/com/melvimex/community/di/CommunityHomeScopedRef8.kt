/*
 * Subclasses TypeReference with Fragment, so that type can be recovered at runtime.
 */
package com.melvimex.community.di

import androidx.fragment.app.Fragment
import org.kodein.di.TypeReference

internal class CommunityHomeScopedRef8 : TypeReference<Fragment>()
