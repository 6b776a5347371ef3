/*
 * Holds the LockService instance that the remote data source reads every call from.
 */
package com.melvimex.lock.service

data class LockServiceManager(val lockService: LockService)
