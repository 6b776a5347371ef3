/*
 * Holds the single ARouter path string "/app" as a compile-time constant.
 */
package com.melvimex.comm.arouter

object AppRouter {

    const val APP_ROUTER = "/app"
}
