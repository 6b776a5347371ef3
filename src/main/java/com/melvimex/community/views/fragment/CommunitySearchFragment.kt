/*
 * Builds a search screen that looks up either teams or users, chosen by the "team" flag that
 * create puts in the arguments. When the keyboard's search action fires, the typed word goes to
 * CommunityIMViewModel. Its success callback replaces the adapter's data, and its failure callback
 * shows the error. Tapping a result routes through ARouter to a user page or a team intro page,
 * passing the item's id.
 */
package com.melvimex.community.views.fragment

import android.view.inputmethod.EditorInfo
import androidx.core.os.bundleOf
import com.alibaba.android.arouter.launcher.ARouter
import com.melvimex.base.view.fragment.BaseBindingFragment
import com.melvimex.community.BR
import com.melvimex.community.R
import com.melvimex.community.adapter.CommunitySearchUserAndTeamAdapter
import com.melvimex.community.databinding.FragmentCommunitySearchHomeBinding
import com.melvimex.community.di.communityKodeinModule
import com.melvimex.community.entity.SimpleTeam
import com.melvimex.community.entity.SimpleUser
import com.melvimex.community.viewmodels.CommunityIMViewModel
import com.melvimex.community.viewmodels.state.CommunitySearchStateViewModel
import com.netease.nim.uikit.common.ui.recyclerview.decoration.DividerItemDecoration
import androidx.recyclerview.widget.RecyclerView
import org.kodein.di.Kodein
import org.kodein.di.generic.instance

class CommunitySearchFragment : BaseBindingFragment<FragmentCommunitySearchHomeBinding, CommunitySearchStateViewModel>() {

    companion object {
        /**
         * The default of false gives user search. binds reads the flag back with requireArguments,
         * so an instance needs this argument bundle.
         */
        fun create(isTeam: Boolean = false): CommunitySearchFragment {
            return CommunitySearchFragment().apply {
                arguments = bundleOf("team" to isTeam)
            }
        }
    }

    internal val mAdapter = CommunitySearchUserAndTeamAdapter(arrayListOf(), this::onUser, this::onTeam, this::onMore)

    override val layoutId: Int = R.layout.fragment_community_search_home

    override val variableId: Int = BR.viewModel

    override fun bindViewModel(): CommunitySearchStateViewModel {
        return getFragmentViewModelProvider(this).get(CommunitySearchStateViewModel::class.java)
    }

    /**
     * Lazy, so the parent container is only consulted when mRepoViewModel is first used.
     */
    override val kodein: Kodein = Kodein.lazy { extend(parentKodein);import(communityKodeinModule) }

    internal val mRepoViewModel by instance<CommunityIMViewModel>()

    override fun binds() {
        val isTeam = requireArguments().getBoolean("team")
        // Picks one of two hint texts depending on the flag.
        vm.searchHint.value = if (isTeam) "请输入群ID或群名" else "请输入芝麻号/昵称/手机号"
        mBinding.etSearch.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                // The string template turns a null search word into the text "null" and still runs
                // the search.
                mRepoViewModel.search("${vm.searchWord.value}", isTeam, {
                    mAdapter.setNewData(it)
                }, {
                    showError(it)
                })
            }
            // Returning false leaves the event unconsumed, so the editor's default handling still
            // runs after the search.
            false
        }
        view!!.findViewById<RecyclerView>(R.id.recyclerView).addItemDecoration(DividerItemDecoration(requireContext(), 1))
        view!!.findViewById<RecyclerView>(R.id.recyclerView).adapter = mAdapter
    }

    private fun onUser(user: SimpleUser) {
        ARouter.getInstance().build("/community/user/page")
                .withLong("user_id", user.id)
                .navigation()
    }

    private fun onTeam(team: SimpleTeam) {
        // team.id is converted with toLong to match the Long extra that the intro route is built
        // with.
        ARouter.getInstance().build("/community/team/intro")
                .withLong("teamId", team.id.toLong())
                .navigation()
    }

    private fun onMore(isTeam: Boolean) {

    }
}
