package com.melvimex.comm.repository

/** Marks a repository's server side (Retrofit services). */
interface IRemoteDataSource
