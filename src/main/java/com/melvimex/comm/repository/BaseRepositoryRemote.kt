package com.melvimex.comm.repository

/** A repository backed by the server only. */
open class BaseRepositoryRemote<T : IRemoteDataSource>(protected val remoteDataSource: T)
