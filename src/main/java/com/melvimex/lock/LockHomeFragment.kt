package com.melvimex.lock

import com.alibaba.android.arouter.launcher.ARouter
import com.melvimex.base.utils.RxSchedulers
import com.melvimex.base.view.fragment.BaseFragment
import com.melvimex.comm.arouter.LockRouter
import com.melvimex.lock.di.lockKodeinModule
import com.melvimex.lock.viewmodels.LockViewModel
import com.uber.autodispose.AutoDispose
import kotlinx.android.synthetic.main.fragment_lock_home.*
import org.kodein.di.Kodein
import org.kodein.di.generic.instance

/**
 * The main screen's lock tab: the day's header (date and slogan) and the way to the lock
 * messages; fl_lock_content holds the unlock views.
 */
class LockHomeFragment : BaseFragment() {

    override val kodein: Kodein = Kodein.lazy {
        extend(parentKodein)
        import(lockKodeinModule)
    }

    override val layoutId: Int = R.layout.fragment_lock_home

    private val mViewModel: LockViewModel by instance()

    override fun binds() {
        mViewModel.observerTitleViewState()
            .observeOn(RxSchedulers.ui)
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe { state ->
                state.data?.let {
                    tv_lock_date.text = it.date
                    tv_lock_slogan.text = it.slogan
                }
            }
        iv_lock_message.setOnClickListener {
            ARouter.getInstance().build(LockRouter.ACTIVITY_LOCK_MESSAGE).navigation()
        }
        mViewModel.fetchLockHeader()
    }

    companion object {
        fun instance(): LockHomeFragment = LockHomeFragment()
    }
}
