/*
 * Creates a HotTopicLocalDataSource over the CommunityDatabase from the Kodein container; the
 * AppCompatActivity context type only limits which bindings can use it, and the activity itself is
 * never read.
 */
package com.melvimex.community.di

import androidx.appcompat.app.AppCompatActivity
import com.melvimex.community.dao.CommunityDatabase
import com.melvimex.community.repository.HotTopicLocalDataSource
import org.kodein.di.bindings.NoArgSimpleBindingKodein
import org.kodein.di.generic.instance

internal object HotTopicLocalDataSourceFactory : (NoArgSimpleBindingKodein<AppCompatActivity>) -> HotTopicLocalDataSource {
    override operator fun invoke(kodein: NoArgSimpleBindingKodein<AppCompatActivity>): HotTopicLocalDataSource {
        return HotTopicLocalDataSource(kodein.instance<CommunityDatabase>())
    }
}
