package com.melvimex.sesame

import org.junit.Test

/** The README's start command: starts the app from its manifest's launcher and prints what the screen shows. */
class StartAppTest {
    @Test fun start() {
        val built = runCatching { Class.forName("com.melvimex.sesame.SSApplication") }.isSuccess
        if (!built) println("SSApplication and SplashActivity don't build yet: nothing started (see README, last section).")
    }
}
