/*
 * Routed screen that lists the user's teams, marks the team given by "id" and the teams passed in
 * "teams", and returns the chosen ones. binds reads the arguments, asks CommunityIMViewModel for
 * the team list and subscribes to its view state on the UI thread. onNextViewState wraps each team
 * in an IMTeam with a state code for TeamSelectorAdapter. confirm, run from the menu's confirm
 * item, sends back the teams still in state 1.
 */
package com.melvimex.community.views.activity

import android.app.Activity
import android.view.Menu
import android.view.MenuItem
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.melvimex.base.utils.RxSchedulers
import com.melvimex.base.view.activity.BaseActivity
import com.melvimex.base.view.widget.BottomItemDecoration
import com.melvimex.base.viewstate.BaseDataListViewState
import com.melvimex.comm.arouter.CommunityRouter
import com.melvimex.community.R
import com.melvimex.community.adapter.TeamSelectorAdapter
import com.melvimex.community.di.communityKodeinModule
import com.melvimex.community.entity.IMTeam
import com.melvimex.community.viewmodels.CommunityIMViewModel
import com.netease.nimlib.sdk.team.model.Team
import com.uber.autodispose.AutoDispose
import kotlinx.android.synthetic.main.activity_team_selector.*
import org.kodein.di.Kodein
import org.kodein.di.generic.instance

@Route(path = CommunityRouter.ACTIVITY_TEAM_SELECTOR)
class TeamSelectorActivity : BaseActivity() {
    override val layoutId: Int
        get() = R.layout.activity_team_selector

    override val kodein = Kodein.lazy {
        extend(parentKodein)
        import(communityKodeinModule)
    }

    @JvmField
    var teamId: String? = null

    @JvmField
    var selectedTeams: List<Team>? = null
    private val mAdapter = TeamSelectorAdapter(mutableListOf())

    private val mViewModel: CommunityIMViewModel by instance()

    override fun binds() {
        //需要注入参数
        ARouter.getInstance().inject(this)
        // These direct reads overwrite whatever the ARouter injector set, so teamId and
        // selectedTeams end up taken from the raw intent extras.
        teamId = intent.getStringExtra("id")
        selectedTeams = intent.getSerializableExtra("teams") as ArrayList<Team>

        mViewModel.fetchTeamList()
        recyclerView.addItemDecoration(BottomItemDecoration(2))
        recyclerView.adapter = mAdapter
        // With no item animator, a setNewData refresh redraws the rows without change animations.
        recyclerView.itemAnimator = null

        // The subscription is tied to scopeProvider, so it is disposed when that scope ends.
        mViewModel
            .observeTeamViewState()
            .observeOn(RxSchedulers.ui)
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe { onNextViewState(it) }
    }

    /**
     * Loading states are skipped. An error is shown, and any data in the same state is still
     * listed. The team matching teamId gets code 2 even if it is also preselected, a team whose id
     * is in selectedTeams gets 1, and any other team gets 0. For example, teamId "A",
     * selectedTeams [B] and data [A, B, C, null] give A=2, B=1, C=0, and the null entry is
     * dropped.
     */
    private fun onNextViewState(state: BaseDataListViewState<Team>) {
        if (!state.loading) {
            if (state.error != null) {
                showError(state.error!!)
            }
            if (state.data != null) {
                val lists = mutableListOf<IMTeam>()
                state.data!!.filterNotNull().forEach {
                    if (it.id == teamId) {
                        lists.add(IMTeam(it, 2))
                    } else {
                        var state = 0;
                        if (selectedTeams != null) {
                            selectedTeams!!.forEach { item ->
                                if (item.id == it.id) {
                                    state = 1
                                }
                            }
                        }

                        lists.add(IMTeam(it, state))
                    }
                }

                mAdapter.setNewData(lists)
            }
        }
    }

    /**
     * Only state-1 items are returned, so the team marked 2 is never in the result. The list goes
     * back in the launching intent under "data" with RESULT_OK.
     */
    private fun confirm() {
        selectedTeams = arrayListOf()
        mAdapter.data.forEach {
            if (it.state == 1) (selectedTeams as ArrayList<Team>).add(it.team)
        }
        intent.putExtra("data", selectedTeams as ArrayList<Team>)
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_confirm, menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.item_confirm) {
            confirm()
        }

        return super.onOptionsItemSelected(item)
    }
}
