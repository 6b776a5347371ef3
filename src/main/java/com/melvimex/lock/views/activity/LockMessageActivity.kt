/*
 * Shows a paged list of lock notices in a RecyclerView, with pull-to-refresh and load-more. Pages
 * are requested through fetchNotices(page), and results arrive on the stream from the no-argument
 * fetchNotices(), which is observed on the UI thread and handled by notices. The shared fields pge
 * and tag hold the current page and whether the next result replaces (1) or appends (2) to the
 * list. Refresh, reload and load-more set them before each request, and LoadSir switches the list
 * between loading, empty and success views.
 */
package com.melvimex.lock.views.activity

import android.annotation.SuppressLint
import androidx.recyclerview.widget.LinearLayoutManager
import com.alibaba.android.arouter.facade.annotation.Route
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.melvimex.base.ext.reactivex.clicksThrottleFirst
import com.melvimex.base.loadsir.callback.Callback
import com.melvimex.base.loadsir.callback.EmptyCallback
import com.melvimex.base.loadsir.callback.LottieLoadingCallback
import com.melvimex.base.loadsir.core.LoadService
import com.melvimex.base.loadsir.core.LoadSir
import com.melvimex.base.utils.RxSchedulers
import com.melvimex.base.view.activity.BaseActivity
import com.melvimex.base.viewstate.BaseDataViewState
import com.melvimex.comm.arouter.LockRouter
import com.melvimex.lock.R
import com.melvimex.lock.di.lockKodeinModule
import com.melvimex.lock.entity.LockNotice
import com.melvimex.lock.entity.NoticeBean
import com.melvimex.lock.viewmodels.LockViewModel
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.uber.autodispose.AutoDispose
import kotlinx.android.synthetic.main.activity_lock_message.*
import org.kodein.di.Kodein
import org.kodein.di.generic.instance

@Route(path = LockRouter.ACTIVITY_LOCK_MESSAGE)
class LockMessageActivity : BaseActivity() {

    override val kodein: Kodein = Kodein.lazy {
        extend(parentKodein)
        import(lockKodeinModule)
    }

    /**
     * Assigned in initLoadSir, which binds calls first, because notices and the reload listener
     * both use it.
     */
    lateinit var loadService: LoadService<Any>

    /**
     * Page number to request next; 1 is the first page.
     */
    var pge = 1

    /**
     * Mode for the next result: 1 replaces the adapter data, 2 appends to it.
     */
    var tag  = 1

    private val mViewModel: LockViewModel by instance<LockViewModel>()

    var messageListAdapter = MessageListAdapter()

    override val layoutId: Int = R.layout.activity_lock_message

    /**
     * Wraps recyclerView so a tap on a status view restarts from page 1 in replace mode and shows
     * the loading animation.
     */
    fun initLoadSir(){
        loadService = LoadSir.getDefault().register(
            recyclerView,
            Callback.OnReloadListener {
                pge = 1
                tag = 1
                // Load-more is re-enabled because an earlier short page may have set no-more-data.
                smartRefreshLayout.setEnableLoadMore(true)
                mViewModel.fetchNotices(pge)
                loadService.showCallback(LottieLoadingCallback::class.java)
            })
    }

    @SuppressLint("CheckResult")
    override fun binds() {
        initLoadSir()
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = messageListAdapter
        // The subscription is set up before the first page request on the last line of binds.
        mViewModel.fetchNotices().observeOn(RxSchedulers.ui).`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe { notices(it) }

        back.clicksThrottleFirst().`as`(AutoDispose.autoDisposable(scopeProvider)).subscribe{
            finish()
        }
        smartRefreshLayout.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(it: RefreshLayout) {
                // Closes the refresh indicator after a fixed 1200 ms, whatever the request result
                // is.
                smartRefreshLayout.finishRefresh(1200)
                pge = 1
                tag = 1
                smartRefreshLayout.setEnableLoadMore(true)
                mViewModel.fetchNotices(pge)
            }
        })
        smartRefreshLayout.setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore(it: RefreshLayout) {
                // The page advances before the request, so after page 1 a load-more asks for page
                // 2.
                smartRefreshLayout.finishLoadMore(1200)
                pge++
                tag = 2
                mViewModel.fetchNotices(pge)
            }
        })
        mViewModel.fetchNotices(pge)
    }

    /**
     * Loading states are ignored. Only errors and finished states change the screen.
     */
    private fun notices(state: BaseDataViewState<NoticeBean>) {
        if (state.error != null){
            showError(state.error)
        }else if (!state.loading){
            state.data?.let {
                loadService.showSuccess()
                if(tag == 1)//刷新
                    messageListAdapter.setNewData(it.list)
                else//上拉加载
                    messageListAdapter.addData(it.list)
                // A page under 10 items (for example 7) is taken as the last page, which stops
                // further load-more.
                if (it.list.size < 10){
                    smartRefreshLayout.setNoMoreData(true)
                }
            }
            // This runs even when data is null, so a first or refreshed page with no items shows
            // the empty view.
            if (messageListAdapter.data.size == 0){
                loadService.showCallback(EmptyCallback::class.java)
            }

        }
    }

    /**
     * adapter
     */
    class MessageListAdapter : BaseQuickAdapter<LockNotice, BaseViewHolder>(R.layout.message_list_item) {
        override fun convert(helper: BaseViewHolder, item: LockNotice) {
            helper.setText(R.id.title, item.cmt)
        }
    }


}
