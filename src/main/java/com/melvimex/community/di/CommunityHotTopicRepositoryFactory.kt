/*
 * Assembles a CommunityHotTopicRepository from a HotTopicRemoteDataSource and a
 * HotTopicLocalDataSource, both resolved from the Kodein container when a binding with an
 * AppCompatActivity context asks for the repository.
 */
package com.melvimex.community.di

import androidx.appcompat.app.AppCompatActivity
import com.melvimex.community.repository.CommunityHotTopicRepository
import com.melvimex.community.repository.HotTopicLocalDataSource
import com.melvimex.community.repository.HotTopicRemoteDataSource
import org.kodein.di.bindings.NoArgSimpleBindingKodein
import org.kodein.di.generic.instance

internal object CommunityHotTopicRepositoryFactory : (NoArgSimpleBindingKodein<AppCompatActivity>) -> CommunityHotTopicRepository {
    override operator fun invoke(kodein: NoArgSimpleBindingKodein<AppCompatActivity>): CommunityHotTopicRepository {
        // Unlike the view model factories, this ignores kodein.context and reads only the
        // container.
        return CommunityHotTopicRepository(
            kodein.instance<HotTopicRemoteDataSource>(),
            kodein.instance<HotTopicLocalDataSource>()
        )
    }
}
