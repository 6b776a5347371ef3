/*
 * Lists teams taken from CommunityIMViewModel's team view-state stream. binds attaches the
 * adapter, requests the list and subscribes on the UI scheduler, with AutoDispose tied to
 * scopeProvider. onResume requests the list again, so it refreshes each time the fragment resumes.
 */
package com.melvimex.community.views.fragment

import androidx.recyclerview.widget.RecyclerView
import com.melvimex.base.utils.RxSchedulers
import com.melvimex.base.view.fragment.BaseFragment
import com.melvimex.base.view.widget.BottomItemDecoration
import com.melvimex.base.viewstate.BaseDataListViewState
import com.melvimex.community.R
import com.melvimex.community.adapter.IMTeamListAdapter
import com.melvimex.community.di.communityKodeinModule
import com.melvimex.community.viewmodels.CommunityIMViewModel
import com.netease.nimlib.sdk.team.model.Team
import com.uber.autodispose.AutoDispose
import org.kodein.di.Kodein
import org.kodein.di.generic.instance

class CommunityTeamListFragment : BaseFragment() {

    override val kodein: Kodein = Kodein.lazy { extend(parentKodein);import(communityKodeinModule) }

    override val layoutId: Int = R.layout.fragment_my_teams

    private val mViewModel by instance<CommunityIMViewModel>()
    private val mTeams = arrayListOf<Team>()
    /**
     * The adapter holds mTeams itself, so onNextViewState edits that list in place rather than
     * replacing it.
     */
    private val mAdapter = IMTeamListAdapter(mTeams)

    override fun binds() {
        view!!.findViewById<RecyclerView>(R.id.recyclerView).adapter = mAdapter
        view!!.findViewById<RecyclerView>(R.id.recyclerView).addItemDecoration(BottomItemDecoration(1))
        mViewModel.fetchTeamList()
        mViewModel.observeTeamViewState().observeOn(RxSchedulers.ui)
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe(this::onNextViewState)
    }

    override fun onResume() {
        super.onResume()
        mViewModel.fetchTeamList()
    }

    private fun onNextViewState(state: BaseDataListViewState<Team>) {
        // Loading states are skipped. A finished state may carry both an error and data, and both
        // are handled.
        if (!state.loading) {
            state.error?.let {
                this.showError(it)
            }
            state.data?.let {
                mTeams.clear()
                // Null entries are dropped before the copy.
                mTeams.addAll(it.filterNotNull())
                mAdapter.notifyDataSetChanged()
            }
        }
    }
}
