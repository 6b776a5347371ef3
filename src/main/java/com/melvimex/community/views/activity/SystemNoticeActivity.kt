/*
 * Notification screen that lists system notice categories produced by CommunityHomeViewModel.
 * Injection in the constructor supplies the notice service. binds first fills the list with the
 * view model's default notices. It then subscribes to the service's stream, and each finished
 * result that carries data replaces the list. A header asking the user to turn on push shows only
 * when push is off. onResume checks that again and subscribes to the stream again.
 */
package com.melvimex.community.views.activity

import android.view.View

import cn.bingoogolapple.baseadapter.BGADivider

import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.melvimex.base.ext.reactivex.clicksThrottleFirst
import com.melvimex.base.utils.RxSchedulers
import com.melvimex.base.utils.SystemUtils
import com.melvimex.base.view.activity.BaseActivity
import com.melvimex.comm.arouter.CommunityRouter
import com.melvimex.comm.arouter.ISystemNoticeService
import com.melvimex.comm.ext.startOpenNotify
import com.melvimex.community.R
import com.melvimex.community.adapter.SystemNoticeAdapter
import com.melvimex.community.di.communityKodeinModule
import com.melvimex.community.entity.SystemNotice
import com.melvimex.community.viewmodels.CommunityHomeViewModel
import com.uber.autodispose.AutoDispose

import kotlinx.android.synthetic.main.activity_community_system_notice.*

import org.kodein.di.Kodein
import org.kodein.di.generic.instance

/**
 * 通知
 */
@Route(path = CommunityRouter.ACTIVITY_SYSTEM_NOTICE)
class SystemNoticeActivity : BaseActivity() {

    /**
     * The adapter was built on this same list, so updates clear and refill it rather than replace
     * it.
     */
    private var data = ArrayList<SystemNotice>()
    private val adapter = SystemNoticeAdapter(data)

    /**
     * The container extends the parent container and adds the community module; mViewModel is
     * resolved from it.
     */
    override val kodein: Kodein = Kodein.lazy {
        extend(parentKodein)
        import(communityKodeinModule)
    }

    override val layoutId: Int = R.layout.activity_community_system_notice

    // Filled in by ARouter during construction
    @JvmField
    var systemNoticeService: ISystemNoticeService? = null

    init {
        // Runs at construction, before binds, so systemNoticeService is already set when
        // refreshUnreadCount dereferences it with !!.
        ARouter.getInstance().inject(this)
    }

    private val mViewModel: CommunityHomeViewModel by instance()


    override fun binds() {
        setAppTitle(R.string.system_notice)
        initView()
        refreshUnreadCount()

        iv_close.clicksThrottleFirst()
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe {
                // The header is hidden only until the next onResume, which evaluates the push
                // switch again.
                rl_notify.visibility = View.GONE
            }
    }

    private fun refreshUnreadCount() {
        // Results are handled on the UI thread; a loading result or one with null data leaves the
        // current list unchanged.
        systemNoticeService!!.observableSystemNotice().observeOn(RxSchedulers.ui)
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe {
                if (!it.loading) {
                    if (it.data != null) {
                        data.clear()
                        data.addAll(
                            mViewModel.getSystemNotices(
                                it.data!!
                            )
                        )
                        adapter.notifyDataSetChanged()
                    }

                }
            }
    }

    private fun initView() {
        data.addAll(mViewModel.getSystemNotices())
        recyclerView.adapter = adapter
        recyclerView.addItemDecoration(BGADivider.newShapeDivider())
        // The row at position 2 opens the user system notice page with from=1. Any other row opens
        // the dynamic notice page with type set to tpe minus 1, so tpe 1 gives type 0.
        adapter.setOnItemClickListener { adapter, view, position ->
            if (position != 2) {
                ARouter.getInstance().build("/community/dynamic/notice")
                    .withInt("type", (adapter.data[position] as SystemNotice).tpe - 1)
                    .navigation()
            } else {
                ARouter.getInstance().build("/user/system/notice").withInt("from", 1)
                    .navigation()
            }
        }
        initClickListener()
    }

    override fun onResume() {
        super.onResume()
        visibleNotifyHeader()
        refreshUnreadCount()
    }

    private fun visibleNotifyHeader() {
        // The prompt is visible only when the push switch check returns false.
        rl_notify.visibility = if (SystemUtils.checkPushSwitchStatus(this)) View.GONE else View.VISIBLE
    }

    private fun initClickListener() {
        rl_notify.clicksThrottleFirst()
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe {
                startOpenNotify(this)
            }
    }
}
