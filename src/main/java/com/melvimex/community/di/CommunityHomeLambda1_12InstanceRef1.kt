/*
 * Subclasses TypeReference so IMRemoteDataSource stays readable as a runtime type argument.
 */
package com.melvimex.community.di

import com.melvimex.community.repository.IMRemoteDataSource
import org.kodein.di.TypeReference

internal class CommunityHomeLambda1_12InstanceRef1 : TypeReference<IMRemoteDataSource>()
