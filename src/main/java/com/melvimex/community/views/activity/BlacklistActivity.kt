/*
 * Shows the blocked-user list: binds sets the title and attaches the adapter and an empty view,
 * and each onResume refetches through the view model, replacing the list contents in place.
 */
package com.melvimex.community.views.activity

import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.alibaba.android.arouter.facade.annotation.Route
import com.melvimex.base.view.activity.BaseActivity
import com.melvimex.comm.arouter.CommunityRouter
import com.melvimex.community.R
import com.melvimex.community.adapter.IMBlacklistAdapter
import com.melvimex.community.di.communityKodeinModule
import com.melvimex.community.viewmodels.CommunityIMViewModel
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo

import org.kodein.di.Kodein
import org.kodein.di.generic.instance

/**
 * 文件描述：黑名单
 */
@Route(path = CommunityRouter.ACTIVITY_BLACKLIST)
class BlacklistActivity : BaseActivity() {

    /**
     * The adapter holds this same list, so it is cleared and refilled rather than reassigned.
     */
    private val mData = ArrayList<NimUserInfo>()
    private val mAdapter = IMBlacklistAdapter(mData)

    private val mViewModel by instance<CommunityIMViewModel>()

    override val layoutId = R.layout.activity_community_blacklist

    /**
     * Lazily builds a container extending the parent bindings with the community module, which
     * supplies mViewModel.
     */
    override val kodein = Kodein.lazy {
        extend(parentKodein)
        import(communityKodeinModule)
    }

    override fun binds() {
        setAppTitle("黑名单")
        findViewById<RecyclerView>(R.id.recyclerView).adapter = mAdapter
        mAdapter.setEmptyView(View.inflate(this, R.layout.layout_empty, null))
    }

    private fun requestBlacklist() {
        mViewModel.fetchBlacklist({
            mData.clear()
            mData.addAll(it)
            mAdapter.notifyDataSetChanged()
        }, { showError(it) })
    }

    /**
     * Refetching on every resume keeps the list current after returning from other screens;
     * failures go to showError.
     */
    override fun onResume() {
        super.onResume()
        requestBlacklist()
    }

}
