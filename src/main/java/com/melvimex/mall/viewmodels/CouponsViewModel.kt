/*
 * Wraps each CouponsRepository request for a screen: the result is moved to the RxSchedulers.ui
 * scheduler and handed to the caller's onSuccess callback, and any error goes to onFailed instead.
 * Every method builds the same chain and subscribes at once, so calling one starts the request,
 * and no result is stored here. Subscriptions go through AutoDispose with this view model as the
 * scope, so they end with it. The companion functions are the way to get instances, because the
 * constructor needs a repository that the default provider cannot supply.
 */
package com.melvimex.mall.viewmodels

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProviders

import com.melvimex.base.utils.RxSchedulers
import com.melvimex.base.viewmodel.BaseViewModel
import com.melvimex.comm.entity.CouponsDetailsBean
import com.melvimex.mall.entity.CouponComment
import com.melvimex.mall.entity.CouponsBean
import com.melvimex.mall.entity.CouponsTypeBean
import com.melvimex.mall.entity.VerificationCodeBean
import com.melvimex.mall.repository.CouponsRepository
import com.uber.autodispose.AutoDispose

class CouponsViewModel(private val repo: CouponsRepository) : BaseViewModel() {
    /**
     * onFailed gets errors from the repository and also any exception thrown inside onSuccess,
     * because onErrorReturn comes after map. The Unit it returns ends the stream without another
     * callback. Only the list field of the response reaches the caller.
     */
    fun obtainCouponCategories(onSuccess: (List<CouponsTypeBean.ListBean>) -> Unit,
                               onFailed: (Throwable) -> Unit) {
        repo.obtainCouponTypes().observeOn(RxSchedulers.ui)
                .map { onSuccess(it.list) }
                .onErrorReturn { onFailed(it) }
                .`as`(AutoDispose.autoDisposable(this))
                .subscribe()
    }

    /**
     * pid and page are passed through unchanged, so the caller must track which page to ask for
     * next.
     */
    fun obtainCoupons(pid: Int, page: Int, onSuccess: (List<CouponsBean.ListBean>) -> Unit,
                      onFailed: (Throwable) -> Unit) {
        repo.obtainCouponList(pid, page).observeOn(RxSchedulers.ui)
                .map { onSuccess(it.list) }
                .onErrorReturn { onFailed(it) }
                .`as`(AutoDispose.autoDisposable(this))
                .subscribe()
    }

    /**
     * Differs from the next overload only by the type of its second parameter: an Int page selects
     * this list request, and a String selects the single-details request below.
     */
    fun obtainMineCoupons(state: Int, page: Int, onSuccess: (List<CouponsBean.ListBean>) -> Unit,
                          onFailed: (Throwable) -> Unit) {
        repo.obtainMineCoupon(state, page).observeOn(RxSchedulers.ui)
                .map { onSuccess(it.list) }
                .onErrorReturn { onFailed(it) }
                .`as`(AutoDispose.autoDisposable(this))
                .subscribe()
    }

    /**
     * Shares its name with the list call above, but returns one CouponsDetailsBean looked up by id
     * plus the code string.
     */
    fun obtainMineCoupons(id: Int, cod: String, onSuccess: (CouponsDetailsBean) -> Unit,
                          onFailed: (Throwable) -> Unit) {
        repo.obtainMineCoupon(id, cod).observeOn(RxSchedulers.ui)
                .map { onSuccess(it) }
                .onErrorReturn { onFailed(it) }
                .`as`(AutoDispose.autoDisposable(this))
                .subscribe()
    }

    /**
     * The result reaches onSuccess untyped, so the caller must cast it to use its content.
     */
    fun obtainCoupon(id: Int, onSuccess: (Any) -> Unit, onFailed: (Throwable) -> Unit) {
        repo.obtainCoupon(id).observeOn(RxSchedulers.ui)
                .map { onSuccess(it) }
                .onErrorReturn { onFailed(it) }
                .`as`(AutoDispose.autoDisposable(this))
                .subscribe()
    }

    fun obtainCouponInfo(id: Int, onSuccess: (CouponsDetailsBean) -> Unit,
                         onFailed: (Throwable) -> Unit) {
        repo.obtainCouponInfo(id).observeOn(RxSchedulers.ui)
                .map { onSuccess(it) }
                .onErrorReturn { onFailed(it) }
                .`as`(AutoDispose.autoDisposable(this))
                .subscribe()
    }

    /**
     * The three verifyCouponCode overloads pick the repository call by their arguments: an Int id
     * here, a code string, or a code string with pid.
     */
    fun verifyCouponCode(id: Int, onSuccess: (VerificationCodeBean) -> Unit,
                         onFailed: (Throwable) -> Unit) {
        repo.verifyCouponCode(id).observeOn(RxSchedulers.ui)
                .map { onSuccess(it) }
                .onErrorReturn { onFailed(it) }
                .`as`(AutoDispose.autoDisposable(this))
                .subscribe()
    }

    fun verifyCouponCode(cod: String, onSuccess: (VerificationCodeBean) -> Unit,
                         onFailed: (Throwable) -> Unit) {
        repo.verifyCouponCode(cod).observeOn(RxSchedulers.ui)
                .map { onSuccess(it) }
                .onErrorReturn { onFailed(it) }
                .`as`(AutoDispose.autoDisposable(this))
                .subscribe()
    }

    fun verifyCouponCode(cod: String, pid: Int, onSuccess: (VerificationCodeBean) -> Unit,
                         onFailed: (Throwable) -> Unit) {
        repo.verifyCouponCode(cod, pid).observeOn(RxSchedulers.ui)
                .map { onSuccess(it) }
                .onErrorReturn { onFailed(it) }
                .`as`(AutoDispose.autoDisposable(this))
                .subscribe()
    }

    /**
     * The response value is dropped, so onSuccess only signals that the request finished without
     * error.
     */
    fun commentCoupon(id: String, score: Int, content: String, onSuccess: () -> Unit,
                      onFailed: (Throwable) -> Unit) {
        repo.comment(id, score, content).observeOn(RxSchedulers.ui)
                .map { onSuccess() }
                .onErrorReturn { onFailed(it) }
                .`as`(AutoDispose.autoDisposable(this))
                .subscribe()
    }

    /**
     * id is a String here, unlike the Int ids used by the coupon lookups above.
     */
    fun commentList(id: String, page: Int, onSuccess: (CouponComment) -> Unit,
                    onFailed: (Throwable) -> Unit) {
        repo.commentList(id, page).observeOn(RxSchedulers.ui)
                .map { onSuccess(it) }
                .onErrorReturn { onFailed(it) }
                .`as`(AutoDispose.autoDisposable(this))
                .subscribe()
    }

    /**
     * ViewModelProviders keeps one instance per owner, so the factory and repo are used only when
     * none exists yet. Later calls return the stored instance, which keeps its first repository.
     */
    companion object {
        /**
         * Scoped to the activity, so every fragment of that activity that calls this gets the same
         * instance.
         */
        fun instance(activity: FragmentActivity, repo: CouponsRepository) =
                ViewModelProviders.of(activity, CouponViewModelFactory(repo))
                        .get(CouponsViewModel::class.java)

        /**
         * Scoped to the fragment alone, so it is separate from any activity-scoped instance.
         */
        fun instance(fragment: Fragment, repo: CouponsRepository) =
                ViewModelProviders.of(fragment, CouponViewModelFactory(repo))
                        .get(CouponsViewModel::class.java)
    }
}
