/*
 * Builds a HomeLocalDataSource for an activity-scoped Kodein binding by fetching the MallDatabase
 * from the container and wrapping it.
 */
package com.melvimex.mall.di

import androidx.appcompat.app.AppCompatActivity
import com.melvimex.mall.dao.MallDatabase
import com.melvimex.mall.repository.HomeLocalDataSource
import org.kodein.di.TT
import org.kodein.di.TypeReference
import org.kodein.di.bindings.NoArgSimpleBindingKodein

internal object ActivityHomeLocalDataSourceFactory : (NoArgSimpleBindingKodein<AppCompatActivity>) -> HomeLocalDataSource {

    override fun invoke(bindingKodein: NoArgSimpleBindingKodein<AppCompatActivity>): HomeLocalDataSource {
        // The anonymous TypeReference keeps the MallDatabase type at runtime, and the null tag
        // selects the untagged binding.
        val mallDatabase: MallDatabase = bindingKodein.dkodein.Instance(TT(object : TypeReference<MallDatabase>() {}), null)
        return HomeLocalDataSource(mallDatabase)
    }
}
