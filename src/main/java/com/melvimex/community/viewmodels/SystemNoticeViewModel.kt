/*
 * Feeds BaseListViewModel its pages of notices by passing each request straight to the repository.
 */
package com.melvimex.community.viewmodels

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProviders

import arrow.core.Either

import com.melvimex.base.http.Errors
import com.melvimex.base.viewmodel.BaseListViewModel
import com.melvimex.community.entity.NoticeEntity
import com.melvimex.community.repository.CommunityDynamicRepository

import io.reactivex.Flowable

class SystemNoticeViewModel(private val repo: CommunityDynamicRepository) :
    BaseListViewModel<NoticeEntity>() {

    /**
     * The repository takes an Int id, so the Long is narrowed with toInt, which keeps only its low
     * 32 bits.
     */
    override fun fetchDataSource(id: Long, page: Int): Flowable<Either<Errors, List<NoticeEntity>>> =
        repo.fetchSystemNotice(id.toInt(), page)

    companion object {
        // Returns the instance scoped to the activity; the factory builds one with repo only when
        // none exists for it yet.
        fun instance(
            fragment: AppCompatActivity,
            repo: CommunityDynamicRepository
        ): SystemNoticeViewModel {
            return ViewModelProviders.of(
                fragment,
                CommunityDynamicViewModelFactory(repo)
            )[SystemNoticeViewModel::class.java]
        }
    }
}
