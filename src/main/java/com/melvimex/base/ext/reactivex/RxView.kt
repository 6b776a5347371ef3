/*
 * Gives a View a click stream that keeps the first click and drops others arriving within the next
 * 500 ms.
 */
package com.melvimex.base.ext.reactivex

import android.view.View

import com.jakewharton.rxbinding3.view.clicks

import io.reactivex.Observable

import java.util.concurrent.TimeUnit

fun View.clicksThrottleFirst(): Observable<Unit> {
    return this.clicks().throttleFirst(500, TimeUnit.MILLISECONDS)
}
