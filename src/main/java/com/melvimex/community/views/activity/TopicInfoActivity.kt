/*
 * Routed screen showing one topic's details. binds injects the "id" argument, asks TopicViewModel
 * for that topic, and renders each non-loading view state on the UI thread. A state with data
 * fills the title, date range, text, team names and cover image, and any other state shows
 * LoadSir's error page.
 */
package com.melvimex.community.views.activity

import android.widget.ImageView
import android.widget.TextView
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.melvimex.base.image.GlideApp
import com.melvimex.base.loadsir.callback.ErrorCallback
import com.melvimex.base.utils.RxSchedulers
import com.melvimex.base.view.activity.BaseActivity
import com.melvimex.base.viewstate.CommViewState
import com.melvimex.comm.arouter.CommunityRouter
import com.melvimex.community.R
import com.melvimex.community.di.topicModule
import com.melvimex.community.entity.Topic
import com.melvimex.community.viewmodels.TopicViewModel
import com.netease.nim.uikit.api.NimUIKit
import com.uber.autodispose.AutoDispose
import org.kodein.di.Kodein
import org.kodein.di.generic.instance

@Route(path = CommunityRouter.ACTIVITY_TOPIC_INFO)
class TopicInfoActivity : BaseActivity() {
    override val kodein = Kodein.lazy {
        extend(parentKodein)
        import(topicModule)
    }

    override val layoutId: Int
        get() = R.layout.activity_topic_info
    /**
     * LoadSir is enabled so mLoadService can switch this screen between the error page and its
     * content.
     */
    override fun enableLoadSir() = true

    @JvmField
    var id: String? = null

    private val mViewModel: TopicViewModel by instance()

    override fun binds() {
        ARouter.getInstance().inject(this)

        // The "id" extra is required; without it the !! throws before any request is made.
        mViewModel.fetchTopicInfo(id!!)
        mViewModel
            .observeTopicInfoViewState()
            .observeOn(RxSchedulers.ui)
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe { onTopicInfoNextState(it) }
    }

    private fun onTopicInfoNextState(state: CommViewState<Topic>) {
        if (!state.loading) {

            // A non-loading state without data, whether from an error or an empty result, falls
            // through to the error page.
            if (state.data != null) {
                showTopicInfo(state.data!!)
            } else {
                mLoadService.showCallback(ErrorCallback::class.java)
            }
        }
    }

    private fun showTopicInfo(data: Topic) {
        mLoadService.showSuccess()
        findViewById<TextView>(R.id.tv_topic_title).text = data.name
        findViewById<TextView>(R.id.tv_topic_time).text = "${data.dts} 至 ${data.dte}"
        findViewById<TextView>(R.id.tv_topic_introduce).text = data.content
        // Each team id is replaced by the name the NIM team provider knows locally, or kept as the
        // raw id. For example, tids ["t1", "t2"] with only t1 known as "Alpha" shows "Alpha、t2",
        // and null tids show empty text.
        findViewById<TextView>(R.id.tv_topic_teams).text = data.tids.orEmpty().joinToString("、") { NimUIKit.getTeamProvider().getTeamById(it)?.name ?: it }
        GlideApp.with(this).load(data.img).into(findViewById<ImageView>(R.id.iv_cover))
    }
}
