package com.melvimex.comm.repository

/** Marks a repository's device side (Room database, MMKV). */
interface ILocalDataSource
