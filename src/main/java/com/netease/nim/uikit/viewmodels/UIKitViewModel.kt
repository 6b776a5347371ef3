/*
 * Wraps each UIKitRepository request, which is an Rx stream, in the same pipeline: each emitted
 * value becomes a successful kotlin Result, and an error becomes a failed Result through
 * onErrorReturn. The pipeline then switches to RxSchedulers.ui and is bound to this view model
 * through AutoDispose before the caller's callbacks run. Because errors are turned into values,
 * the subscriber's own error path is never reached. Instances are obtained through the companion
 * instance method, which passes the repository in through the nested factory.
 */
package com.netease.nim.uikit.viewmodels

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import com.melvimex.base.http.Result as HttpResult
import com.melvimex.base.utils.RxSchedulers
import com.melvimex.base.viewmodel.BaseViewModel
import com.netease.nim.uikit.api.NimUIKit
import com.netease.nim.uikit.business.group.GroupSale
import com.netease.nim.uikit.business.group.GroupTag
import com.netease.nim.uikit.business.group.JoinMember
import com.netease.nim.uikit.business.group.ProtocolEntity
import com.netease.nim.uikit.repository.UIKitRepository
import com.uber.autodispose.AutoDispose
import timber.log.Timber

/**
 * Holds no state apart from repo, so each method starts its own request, and two calls that
 * overlap both deliver their callbacks.
 */
class UIKitViewModel(val repo: UIKitRepository) : BaseViewModel() {


    fun publishGroupSale(
        groupSale: GroupSale,
        tag: String,
        onSuccess: (GroupSale) -> Unit,
        onFailed: (Throwable) -> Unit
    ) {

        // onErrorReturn comes after map, so a failure from the repository is emitted as a failed
        // Result and then the stream completes, instead of ending in an error.
        repo.publishGroupSale(groupSale, tag)
            .map { Result.success(it) }
            .onErrorReturn { Result.failure(it) }
            .observeOn(RxSchedulers.ui)
            .`as`(AutoDispose.autoDisposable(this))
            .subscribe {
                // onSuccess and onFailure each run only for their own case, so exactly one of the
                // caller's callbacks fires for each Result.
                it.onSuccess { onSuccess(it) }.onFailure { onFailed(it) }
            }
    }

    fun obtainHotSales(
        teamId: Long,
        onSuccess: (List<GroupSale>) -> Unit,
        onFailed: (Throwable) -> Unit
    ) {
        repo.obtainHotSales(teamId)
            .map { Result.success(it) }
            .onErrorReturn { Result.failure(it) }
            .observeOn(RxSchedulers.ui)
            .`as`(AutoDispose.autoDisposable(this))
            .subscribe {
                it.onSuccess { onSuccess(it) }.onFailure { onFailed(it) }
            }
    }

    fun obtainSaleById(
        teamId: Long,
        groupId: Long,
        onSuccess: (List<GroupSale>) -> Unit,
        onFailed: (Throwable) -> Unit
    ) {
        // Calls the two-argument obtainHotSales, so the sale is looked up by teamId and groupId
        // and arrives as a list.
        repo.obtainHotSales(teamId, groupId)
            .map { Result.success(it) }
            .onErrorReturn { Result.failure(it) }
            .observeOn(RxSchedulers.ui)
            .`as`(AutoDispose.autoDisposable(this))
            .subscribe {
                it.onSuccess { onSuccess(it) }.onFailure { onFailed(it) }
            }
    }

    fun obtainPastSales(
        teamId: Long,
        groupId: Long,
        onSuccess: (List<GroupSale>) -> Unit,
        onFailed: (Throwable) -> Unit
    ) {
        repo.obtainPastSales(teamId, groupId)
            .map { Result.success(it) }.onErrorReturn { Result.failure(it) }
            .observeOn(RxSchedulers.ui)
            .`as`(AutoDispose.autoDisposable(this))
            .subscribe {
                it.onSuccess { onSuccess(it) }.onFailure { onFailed(it) }
            }
    }

    fun obtainRecentSale(
        teamId: Long,
        onSuccess: (List<GroupSale>) -> Unit,
        onFailed: (Throwable) -> Unit
    ) {
        repo.obtainRecentSale(teamId).map { Result.success(it) }.onErrorReturn { Result.failure(it) }
            .observeOn(RxSchedulers.ui)
            .`as`(AutoDispose.autoDisposable(this))
            .subscribe {
                it.onSuccess { onSuccess(it) }.onFailure { onFailed(it) }
            }
    }


    fun obtainRecentUsers(
        teamId: Long,
        groupId: Long,
        onSuccess: (List<JoinMember>) -> Unit,
        onFailed: (Throwable) -> Unit
    ) {
        repo.obtainRecentUsers(teamId, groupId).map { Result.success(it) }
            .onErrorReturn { Result.failure(it) }
            .observeOn(RxSchedulers.ui)
            .`as`(AutoDispose.autoDisposable(this))
            .subscribe {
                it.onSuccess { onSuccess(it) }.onFailure { onFailed(it) }
            }
    }

    fun obtainGroupTags(onSuccess: (List<GroupTag>) -> Unit, onFailed: (Throwable) -> Unit) {
        repo.obtainGroupTags().map { Result.success(it) }.onErrorReturn { Result.failure(it) }
            .observeOn(RxSchedulers.ui)
            .`as`(AutoDispose.autoDisposable(this))
            .subscribe {
                it.onSuccess { onSuccess(it) }.onFailure { onFailed(it) }
            }
    }


    fun wantGroup(groupId: Long) {
        // The Result is ignored, so neither a success nor a failure reaches the caller.
        repo.wantGroup(groupId).map { Result.success(it) }.onErrorReturn { Result.failure(it) }
            .observeOn(RxSchedulers.ui)
            .`as`(AutoDispose.autoDisposable(this))
            .subscribe {

            }
    }

    fun cancelWantGroup(groupId: Long) {
        // As in wantGroup, the outcome is dropped and a failure goes unreported.
        repo.cancelWantGroup(groupId).map { Result.success(it) }.onErrorReturn { Result.failure(it) }
            .observeOn(RxSchedulers.ui)
            .`as`(AutoDispose.autoDisposable(this))
            .subscribe {

            }
    }

    fun delGroup(groupId: Long, onSuccess: () -> Unit, onFailed: (Throwable) -> Unit) {
        // Uses HttpResult from the base http package instead of kotlin Result, and the success
        // payload is not passed on.
        repo.delGroup(groupId).map { HttpResult.success(it) }.onErrorReturn { HttpResult.failure(it) }
            .observeOn(RxSchedulers.ui)
            .`as`(AutoDispose.autoDisposable(this))
            .subscribe {
                // An HttpResult that is neither Success nor Failure calls neither callback.
                when (it) {
                    is HttpResult.Success -> onSuccess()
                    is HttpResult.Failure -> onFailed(it.error)
                    else -> Unit
                }
            }
    }

    fun obtainGroupProtocol(onSuccess: (ProtocolEntity) -> Unit, onFailed: (Throwable) -> Unit) {
        repo.obtainGroupProtocol().map { Result.success(it) }.onErrorReturn { Result.failure(it) }
            .observeOn(RxSchedulers.ui)
            .`as`(AutoDispose.autoDisposable(this))
            .subscribe {
                it.onSuccess { onSuccess(it) }.onFailure { onFailed(it) }
            }
    }


    /** The past sale at position, read again from the server (tgs_details.php). */
    fun saleDetail(position: Int, list: List<GroupSale>, success: (GroupSale) -> Unit, error: (Int, String?) -> Unit) {
        // Indexing happens before any request, so a position outside the list throws at once and
        // never reaches error.
        val sale = list[position]
        // The team id is the first entry of sale.teams, parsed as a Long. For example,
        // ["123","45"] sends 123, while an empty list or ["abc"] sends 0.
        repo.obtainHotSales(sale.teams.firstOrNull()?.toLongOrNull() ?: 0L, sale.id)
            .map { Result.success(it) }.onErrorReturn { Result.failure(it) }
            .observeOn(RxSchedulers.ui)
            .`as`(AutoDispose.autoDisposable(this))
            .subscribe {
                // Only the first sale returned is used. An empty list reports -1 with a fixed
                // message, and a failure also reports -1, with the exception message, which may be
                // null.
                it.onSuccess { l -> if (l.isNotEmpty()) success(l[0]) else error(-1, "未找到该拼团") }
                    .onFailure { e -> error(-1, e.message) }
            }
    }

    /**
     * After a join from the chat card (messageContent: "uuid,time,from" of the card): reads the
     * sale again and answers 1 when the current user is among its members, else 0.
     */
    fun bingJoingGroup(teamId: Long, saleId: Long, messageContent: String, success: (Int) -> Unit, error: (String?) -> Unit) {
        // messageContent is used only in this log line.
        Timber.d("join $saleId from $messageContent")
        repo.obtainHotSales(teamId, saleId)
            .map { Result.success(it) }.onErrorReturn { Result.failure(it) }
            .observeOn(RxSchedulers.ui)
            .`as`(AutoDispose.autoDisposable(this))
            .subscribe {
                it.onSuccess { l ->
                    val me = NimUIKit.getAccount()
                    // Answers 1 if any returned sale has a join member whose id, as a string,
                    // equals the current account. For example, account "1001" matches a member
                    // with id 1001. An empty list gives 0.
                    success(if (l.any { s -> s.getJoinMembers().any { m -> m.id.toString() == me } }) 1 else 0)
                }.onFailure { e -> error(e.message) }
            }
    }

    companion object {
        /**
         * ViewModelProviders keeps one instance per activity, so the factory, and with it repo, is
         * used only on the first call for that activity. Later calls get the existing view model.
         */
        fun instance(activity: AppCompatActivity, repo: UIKitRepository): UIKitViewModel {
            return ViewModelProviders.of(activity, UIKitViewModelFactory(repo))
                .get(UIKitViewModel::class.java)
        }
    }

    class UIKitViewModelFactory(val repo: UIKitRepository) : ViewModelProvider.Factory {
        /**
         * Always builds a UIKitViewModel, whatever modelClass is asked for, and casts it to T
         * without a check.
         */
        override fun <T : ViewModel?> create(modelClass: Class<T>): T {
            return UIKitViewModel(repo) as T

        }

    }
}
