/*
 * Fragment counterpart of the activity factory: it fetches MallDatabase from the container and
 * wraps it in a new HomeLocalDataSource on each invocation.
 */
package com.melvimex.mall.di

import androidx.fragment.app.Fragment
import com.melvimex.mall.dao.MallDatabase
import com.melvimex.mall.repository.HomeLocalDataSource
import org.kodein.di.TT
import org.kodein.di.TypeReference
import org.kodein.di.bindings.NoArgSimpleBindingKodein

internal object FragmentHomeLocalDataSourceFactory : (NoArgSimpleBindingKodein<Fragment>) -> HomeLocalDataSource {

    override fun invoke(bindingKodein: NoArgSimpleBindingKodein<Fragment>): HomeLocalDataSource {
        // Resolved by type through the anonymous TypeReference with a null tag, which selects the
        // untagged binding.
        val mallDatabase: MallDatabase = bindingKodein.dkodein.Instance(TT(object : TypeReference<MallDatabase>() {}), null)
        return HomeLocalDataSource(mallDatabase)
    }
}
