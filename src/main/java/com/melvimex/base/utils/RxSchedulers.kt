/*
 * Central scheduler accessors returning RxJava's shared schedulers; database work goes to the
 * single-threaded scheduler so those tasks run one at a time.
 */
package com.melvimex.base.utils

import io.reactivex.Scheduler
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * Description: <Rx的统一线程调度>
 */
object RxSchedulers {

    // UI
    val ui: Scheduler get() = AndroidSchedulers.mainThread()

    // IO 指的是网络请求 和 文件读写
    val io: Scheduler get() = Schedulers.io()

    val database: Scheduler get() = Schedulers.single()
}
