/*
 * binds wires four things in order: the header stream from LockViewModel, the message link, the
 * page host and the intercom. initPages adds the four unlock pages once and lets the tab bar
 * switch between them by hiding all but one, which relies on titles and pages sharing one order.
 * initIntercom ties the intercom and the shared key list to the signed-in user held in the shared
 * view model.
 */
package com.melvimex.lock

import androidx.lifecycle.Observer
import androidx.fragment.app.Fragment
import com.alibaba.android.arouter.launcher.ARouter
import com.flyco.tablayout.listener.CustomTabEntity
import com.flyco.tablayout.listener.OnTabSelectListener
import com.melvimex.base.http.entity.UserInfo
import com.melvimex.base.utils.RxSchedulers
import com.melvimex.base.view.fragment.BaseFragment
import com.melvimex.comm.arouter.LockRouter
import com.melvimex.lock.call.service.ISipService
import com.melvimex.lock.di.lockKodeinModule
import com.melvimex.lock.ext.transferHouse
import com.melvimex.lock.viewmodels.LockViewModel
import com.melvimex.lock.views.fragment.FaceRecognitionFragment
import com.melvimex.lock.views.fragment.PassWordFragment
import com.melvimex.lock.views.fragment.QRCodeFragment
import com.melvimex.lock.views.fragment.ShortPassWordFragment
import com.uber.autodispose.AutoDispose
import kotlinx.android.synthetic.main.fragment_lock_home.*
import org.kodein.di.Kodein
import org.kodein.di.generic.instance
import org.kodein.di.generic.on

/**
 * The main screen's lock tab: the day's header (date and slogan), the way to the lock messages,
 * and the ways to open a door (one-tap unlock, keypad, temporary password, face). Once a user is
 * signed in it starts the door-station intercom for that user and shares the user's door keys.
 */
class LockHomeFragment : BaseFragment() {

    /** What the pages hosted here extend: they import lockKodeinModule themselves. */
    override val kodein: Kodein = Kodein.lazy {
        extend(parentKodein)
    }

    /** The lock bindings for this fragment's own use. */
    private val lockKodein: Kodein = Kodein.lazy {
        extend(parentKodein)
        import(lockKodeinModule)
    }

    override val layoutId: Int = R.layout.fragment_lock_home

    /**
     * Resolved from lockKodein on first use, with this fragment as the scoping context.
     */
    private val mViewModel: LockViewModel by lockKodein.on<Fragment>(this).instance()

    private val mSipService: ISipService by lockKodein.on<Fragment>(this).instance()

    /**
     * Entry i of this array must match the i-th page added in initPages.
     */
    private val titles = arrayOf("一键开门", "密码开门", "临时密码", "人脸识别")

    /** The user the intercom was started for. */
    private var sipUserId: Long? = null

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
        initPages()
        initIntercom()
    }

    private fun initPages() {
        // Pages are added only when none exist, so after a recreation the restored pages are
        // reused instead of doubled. commitNow fills fragments before showPage reads it.
        if (childFragmentManager.fragments.isEmpty()) {
            childFragmentManager.beginTransaction().apply {
                listOf(QRCodeFragment(), PassWordFragment(), ShortPassWordFragment(), FaceRecognitionFragment())
                    .forEach { add(R.id.fl_lock_content, it) }
            }.commitNow()
        }
        tl_lock.setTabData(ArrayList<CustomTabEntity>(titles.map { title ->
            object : CustomTabEntity {
                override fun getTabTitle(): String = title
                override fun getTabSelectedIcon(): Int = 0
                override fun getTabUnselectedIcon(): Int = 0
            }
        }))
        tl_lock.setOnTabSelectListener(object : OnTabSelectListener {
            override fun onTabSelect(position: Int) = showPage(position)
            override fun onTabReselect(position: Int) {}
        })
        showPage(tl_lock.currentTab)
    }

    private fun showPage(position: Int) {
        childFragmentManager.beginTransaction().apply {
            // Relies on fragments listing the pages in the order they were added.
            childFragmentManager.fragments.forEachIndexed { i, page -> if (i == position) show(page) else hide(page) }
        }.commit()
    }

    /**
     * The intercom starts and the header is fetched for the signed-in user (again when another one
     * signs in); the keys the door station gives come back through obtainAllDevices.
     */
    private fun initIntercom() {
        mSipService.registerInComingEvent(this)
        // A failed lookup is ignored, and postValue lets the result arrive off the main thread.
        mSipService.obtainAllDevices()
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe { result ->
                result.getOrNull()?.let { mSharedViewModel.mKeyInfos.postValue(it.transferHouse()) }
            }
        startIntercom(mSharedViewModel.userData.value)
        // observe also delivers the current value, so the user passed above arrives a second time;
        // the id check in startIntercom makes that second call do nothing.
        mSharedViewModel.userData.observe(this, Observer { startIntercom(it) })
    }

    private fun startIntercom(user: UserInfo?) {
        // An id of 0 counts as no user. For example, when user 5 signs in, sipUserId becomes 5 and
        // the header and intercom start. Another emission for user 5 is skipped, while user 7
        // starts them again.
        if (user != null && user.id != 0L && user.id != sipUserId) {
            sipUserId = user.id
            mViewModel.fetchLockHeader()
            mSipService.autoInitSipService(user)
        }
    }

    companion object {
        fun instance(): LockHomeFragment = LockHomeFragment()
    }
}
