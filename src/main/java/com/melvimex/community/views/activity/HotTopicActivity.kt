/*
 * Shows a refreshable list of hot topics and lets the user join a topic's team or open it. binds
 * wires the adapter, subscribes to two view-model streams on the UI scheduler under AutoDispose,
 * registers the LoadSir status views and starts the first refresh. List states flow into
 * onNextState, which replaces or appends rows and switches between the loading, empty, error and
 * content views. Join results flow into onJoinTeamNextState, which toggles the blocking popup and
 * opens the team chat. Tapping a card instead queries the NIM team provider directly in
 * dispatchTeamJoin.
 */
package com.melvimex.community.views.activity

import android.view.Menu
import android.view.MenuItem
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.melvimex.base.loadsir.callback.ErrorCallback
import com.melvimex.base.loadsir.callback.LottieEmptyCallback
import com.melvimex.base.loadsir.callback.LottieLoadingCallback
import com.melvimex.base.loadsir.callback.TimeoutCallback
import com.melvimex.base.loadsir.core.LoadService
import com.melvimex.base.loadsir.core.LoadSir
import com.melvimex.base.utils.RxSchedulers
import com.melvimex.base.utils.toastWaring
import com.melvimex.base.view.activity.BaseActivity
import com.melvimex.base.view.widget.LoadingDialog
import com.melvimex.base.viewstate.BaseUploadViewState
import com.melvimex.comm.arouter.CommunityRouter
import com.melvimex.community.R
import com.melvimex.community.adapter.HotTopicAdapter
import com.melvimex.community.di.communityKodeinModule
import com.melvimex.community.entity.HotTopic
import com.melvimex.community.viewmodels.CommunityHotTopicViewModel
import com.melvimex.community.viewstate.HotTopicViewState
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.BasePopupView
import com.netease.nim.uikit.api.NimUIKit
import com.netease.nim.uikit.api.model.SimpleCallback
import com.netease.nimlib.sdk.team.model.Team
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.ObservableSubscribeProxy
import org.kodein.di.Kodein
import org.kodein.di.generic.instance

@Route(path = CommunityRouter.ACTIVITY_HOTTOPIC_LIST)
class HotTopicActivity : BaseActivity() {
    override val layoutId: Int
        get() = R.layout.activity_community_hot_topic
    /**
     * Lazy container that inherits the parent bindings and adds the community module, from which
     * mViewModel is resolved.
     */
    override val kodein: Kodein = Kodein.lazy {
        extend(parentKodein)
        import(communityKodeinModule)
    }
    private val mViewModel: CommunityHotTopicViewModel by instance()
    /**
     * Assigned in initLoadSir and read by onNextState and loadSuccess to switch between status
     * views.
     */
    lateinit var loadService: LoadService<Any>
    /**
     * One popup shared by the join flow and dispatchTeamJoin; touching outside does not close it,
     * so it stays until the matching dismiss call.
     */
    private val loadingPop: BasePopupView by lazy {
        XPopup.Builder(this)
            .hasShadowBg(false)
            .dismissOnTouchOutside(false)
            .asCustom(LoadingDialog(this))
    }

    private val topicList = arrayListOf<HotTopic>()
    /**
     * The adapter keeps this same list, so onNextState edits it in place and then calls
     * notifyDataSetChanged.
     */
    private val adapter = HotTopicAdapter(topicList)
    override fun binds() {
        val recyclerView: RecyclerView = findViewById(R.id.recyclerView)
        recyclerView.adapter = adapter
        // The join icon goes through the view model, whose result arrives in onJoinTeamNextState;
        // tapping the card first checks membership in dispatchTeamJoin.
        adapter.setOnItemChildClickListener { adapter, view, position ->
            val hotTopic = adapter.data[position] as HotTopic
            when (view.id) {
                R.id.iv_join -> mViewModel.joinTeam(hotTopic.tid)
                R.id.cardView -> dispatchTeamJoin(hotTopic.tid)
            }
        }
        mViewModel.observeViewState()
            .observeOn(RxSchedulers.ui)
            .`as`<ObservableSubscribeProxy<HotTopicViewState>>(AutoDispose.autoDisposable(scopeProvider))
            .subscribe(::onNextState)
        mViewModel.observeJoinTeamViewState()
            .observeOn(RxSchedulers.ui)
            .`as`<ObservableSubscribeProxy<BaseUploadViewState<Team>>>(AutoDispose.autoDisposable(scopeProvider))
            .subscribe(::onJoinTeamNextState)
        initLoadSir()
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnRefreshListener {
            mViewModel.refresh()
        }
        // Initial load, issued after both subscriptions and the status views are set up so the
        // resulting states are observed.
        mViewModel.refresh()
    }

    private fun onJoinTeamNextState(baseUploadViewState: BaseUploadViewState<Team>) {
        // While loading, the popup blocks input; once finished it is dismissed before either the
        // error is shown or, when a team came back, its session is opened by team id.
        if (baseUploadViewState.loading) {
            loadingPop.show()
        } else {
            loadingPop.dismiss()
            if (baseUploadViewState.errors != null) {
                showError(baseUploadViewState.errors)
            } else {
                if (baseUploadViewState.data != null) {
                    NimUIKit.startTeamSession(this, baseUploadViewState.data!!.id)
                }
            }
        }

    }

    private fun onNextState(hotTopicViewState: HotTopicViewState) {
        // Loading states and states without data leave the list untouched; a failed load ends
        // the refresh and shows the error view when no rows are shown.
        if (hotTopicViewState.isLoading) {
            return
        }
        if (hotTopicViewState.data == null) {
            if (hotTopicViewState.error != null) {
                findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
                if (topicList.isEmpty()) {
                    loadService.showCallback(ErrorCallback::class.java)
                }
            }
            return
        }
        // Page 1 replaces the rows and later pages append: ten rows on page 1 followed by ten on
        // page 2 leave twenty.
        if (hotTopicViewState.page == 1) {
            topicList.clear()
        }
        topicList.addAll(hotTopicViewState.data!!)
        adapter.notifyDataSetChanged()
        // Checked after the merge, so a page 1 with no items shows the empty view, while an empty
        // later page keeps the existing rows visible.
        if (topicList.isEmpty()) {
            loadService.showCallback(LottieEmptyCallback::class.java)
        } else {
            loadSuccess()
        }
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.menu_community_home, menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.item_scan -> {
                // Scan only shows a warning toast; the menu result is always left to the
                // superclass.
                toastWaring(this, "scan")
            }
            R.id.item_edit -> {
                ARouter.getInstance().build("/community/dynamic/publish")
                    .navigation()
            }
        }
        return super.onOptionsItemSelected(item)
    }

    private fun loadSuccess() {
        loadService.showSuccess()
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).setEnableRefresh(true)
    }

    /**
     * Wraps the recycler view in LoadSir with the loading view as default, so it shows loading
     * until onNextState picks success, empty or error.
     */
    private fun initLoadSir() {
        loadService = LoadSir.Builder()
            .addCallback(TimeoutCallback())
            .addCallback(ErrorCallback())
            .addCallback(LottieEmptyCallback())
            .addCallback(LottieLoadingCallback())
            .setDefaultCallback(LottieLoadingCallback::class.java)
            .build()
            .register(findViewById<RecyclerView>(R.id.recyclerView)) {
                // Retry from a status view: autoRefresh fires the refresh listener set in binds,
                // which calls refresh, and the loading view is shown meanwhile.
                findViewById<SmartRefreshLayout>(R.id.refreshLayout).autoRefresh()
                loadService.showCallback(LottieLoadingCallback::class.java)
            }
    }

    // Opens the team chat if the user is already a member, otherwise the team intro page.
    private fun dispatchTeamJoin(tid: Long) {
        loadingPop.show()
        // The id is sent as text; any failure, null team or non-member result falls through to the
        // intro page, which gets the numeric id.
        NimUIKit.getTeamProvider().fetchTeamById(tid.toString(), object : SimpleCallback<Team> {
            override fun onResult(success: Boolean, result: Team?, code: Int) {
                loadingPop.dismiss()
                if (success && result != null && result.isMyTeam) {
                    NimUIKit.startTeamSession(this@HotTopicActivity, tid.toString())
                } else {
                    ARouter.getInstance().build("/community/team/intro")
                        .withLong("teamId", tid)
                        .navigation()
                }
            }
        })
    }
}
