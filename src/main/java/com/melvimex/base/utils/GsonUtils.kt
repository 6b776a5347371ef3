/*
 * Exposes the app's shared Gson, resolved lazily from the Kodein container of
 * BaseApplication.INSTANCE, which must be set before this object is first touched.
 */
package com.melvimex.base.utils

import com.melvimex.base.BaseApplication
import com.google.gson.Gson
import org.kodein.di.Kodein
import org.kodein.di.KodeinAware
import org.kodein.di.generic.instance

object GsonUtils : KodeinAware {
    override val kodein: Kodein = BaseApplication.INSTANCE!!.kodein

    val INSTANCE: Gson by instance()
}
