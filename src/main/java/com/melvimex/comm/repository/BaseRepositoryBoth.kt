package com.melvimex.comm.repository

/** A repository backed by the server and by data kept on the device. */
open class BaseRepositoryBoth<R : IRemoteDataSource, L : ILocalDataSource>(
    protected val remoteDataSource: R,
    protected val localDataSource: L
)
