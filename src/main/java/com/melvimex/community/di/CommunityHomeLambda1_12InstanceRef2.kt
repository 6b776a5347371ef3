/*
 * Subclasses TypeReference so IMLocalDataSource stays readable as a runtime type argument.
 */
package com.melvimex.community.di

import com.melvimex.community.repository.IMLocalDataSource
import org.kodein.di.TypeReference

internal class CommunityHomeLambda1_12InstanceRef2 : TypeReference<IMLocalDataSource>()
