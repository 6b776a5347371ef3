/*
 * Shows a team's introduction page and lets the user open its chat or join it. The team id and
 * optional inviter arrive through ARouter injection in binds, which then subscribes to two
 * view-model streams: one carries team info, fetched again on every onResume, and the other
 * carries the join result. Team info fills the name, introduction, cover and avatars, and it wires
 * the action button. Clicking it either opens the team session or asks the view model to join,
 * either directly or by invitation, and a successful join opens the session and finishes the
 * activity.
 */
package com.melvimex.community.views.activity

import android.view.View

import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.request.RequestOptions
import com.melvimex.base.ext.reactivex.clicksThrottleFirst
import com.melvimex.base.image.GlideApp
import com.melvimex.base.image.XpopImageLoaderImpl
import com.melvimex.base.utils.RxSchedulers
import com.melvimex.base.utils.toastWaring
import com.melvimex.base.view.activity.BaseActivity
import com.melvimex.base.viewstate.BaseUploadViewState
import com.melvimex.base.viewstate.CommViewState
import com.melvimex.comm.arouter.CommunityRouter
import com.melvimex.community.R
import com.melvimex.community.di.communityKodeinModule
import com.melvimex.community.ext.obtainTeamExt
import com.melvimex.community.viewmodels.CommunityHotTopicViewModel
import com.melvimex.community.viewmodels.CommunityIMViewModel
import com.lxj.xpopup.XPopup
import com.netease.nim.uikit.api.NimUIKit
import com.netease.nimlib.sdk.team.model.Team
import com.uber.autodispose.AutoDispose

import kotlinx.android.synthetic.main.activity_team_intro.*

import org.kodein.di.Kodein
import org.kodein.di.generic.instance

@Route(path = CommunityRouter.ACTIVITY_TEAM_INTRO)
class TeamIntroActivity : BaseActivity() {

    // Filled in by TeamIntroActivity$$ARouter$$Autowired through ARouter.inject()
    @JvmField
    var teamId = 0L

    /**
     * Set from the "invite_account" extra; when present, joining goes through the invitation path
     * instead of a plain join request.
     */
    @JvmField
    var inviteAccount: String? = null

    private val mViewModel by instance<CommunityIMViewModel>()
    internal val mHotTopicViewModel by instance<CommunityHotTopicViewModel>()

    /**
     * Extends the parent container with the community module, which supplies the two view models
     * resolved above.
     */
    override val kodein: Kodein = Kodein.lazy {
        extend(parentKodein)
        import(communityKodeinModule)
    }

    override val layoutId: Int
        get() = R.layout.activity_team_intro

    /**
     * Injection must run before the id check, since teamId stays 0 until the injector reads the
     * intent. A missing or non-positive id shows a warning and returns early, leaving the toolbar
     * and both subscriptions unset.
     */
    override fun binds() {
        ARouter.getInstance().inject(this)
        if(teamId<=0L){
            toastWaring(this,"无效群组!")
            return
        }
        tv_team_no.text = "群ID:" +teamId

        toolbar.title = ""
        setSupportActionBar(toolbar)
        toolbar.setNavigationOnClickListener { onBackPressed() }

        // AutoDispose ties each subscription to scopeProvider, so it ends with the activity's
        // lifecycle.
        mViewModel.observeTeamInfoViewState()
                .subscribeOn(RxSchedulers.ui)
                .`as`(AutoDispose.autoDisposable(scopeProvider))
                .subscribe {
                    onTeamNextState(it)
                }

        mHotTopicViewModel.observeJoinTeamViewState()
                .observeOn(RxSchedulers.ui)
                .`as`(AutoDispose.autoDisposable(scopeProvider))
                .subscribe {
                    onJoinTeamNextState(it)
                }
    }

    /**
     * The loading state is ignored here, and an error takes precedence over data. A non-loading
     * state with null data changes nothing.
     */
    private fun onTeamNextState(state: CommViewState<Team>) {
        when {
            state.loading -> {

            }

            state.error != null -> {
                showError(state.error)
            }
            else -> {
               state.data?.let {
                   showTeamInfo(it)
               }
            }
        }
    }

    /**
     * The loading popup stays up while the join is in progress. Once it finishes, an error is
     * shown; on success, the team session opens with the returned team's id and this page closes.
     */
    private fun onJoinTeamNextState(state: BaseUploadViewState<Team>) {
        if (state.loading) {
            loadingPopup.show()
        } else {
            loadingPopup.dismiss()
            when {
                state.errors != null -> {
                    showError(state.errors)
                }
                state.data != null -> {
                    NimUIKit.startTeamSession(this, state.data!!.id)
                    finish()
                }
            }
        }
    }

    private fun showTeamInfo(team: Team) {
        // The cover loads only when the server extension yields a non-null team extension;
        // otherwise the cover view keeps whatever it already shows.
        val teamExt = team.extServer.obtainTeamExt()
        tv_team_name.text = team.name
        tv_name.text = team.name
        tv_team_introduce.text = "群简介：" + team.introduce
        teamExt?.let {
            GlideApp.with(this)
                .load(it.cover)
                .into(iv_cover)
        }

        ///加载头像
        GlideApp.with(this)
                .asBitmap()
                .load(team.icon)
                .override(120, 120)
                .placeholder(R.drawable.nim_avatar_group)
                .apply(RequestOptions.bitmapTransform(CircleCrop()))
                .into(iv_avatar)
        ///加载头像
        GlideApp.with(this)
            .asBitmap()
            .load(team.icon)
            .placeholder(R.drawable.nim_avatar_group)
            .apply(RequestOptions.bitmapTransform(CircleCrop()))
            .into(iv_top_avatar)

        // Tapping the small avatar opens an image viewer of the team icon anchored on fab_avatar,
        // and throttling drops rapid repeated taps.
        iv_avatar.clicksThrottleFirst()
                .`as`(AutoDispose.autoDisposable(scopeProvider))
                .subscribe {
                    XPopup.Builder(this)
                            .asImageViewer(fab_avatar, team.icon, XpopImageLoaderImpl())
                            .show()
                }

        // The button stays hidden until team info arrives; its label and click action both depend
        // on whether the user already belongs to the team.
        btn_operate.visibility = View.VISIBLE
        btn_operate.setText(if (team.isMyTeam) "开始畅聊" else "立即加入")
        btn_operate.clicksThrottleFirst()
                .`as`(AutoDispose.autoDisposable(scopeProvider))
                .subscribe {
                    if (team.isMyTeam) {
                        NimUIKit.startTeamSession(this, "$teamId")
                    } else {
                        // Without an inviter, the outcome arrives through the join stream handled
                        // by onJoinTeamNextState. With one, the callbacks passed here handle it,
                        // opening the session and finishing on success or showing the error.
                        when (inviteAccount){
                            null -> {
                                mHotTopicViewModel.joinTeam(teamId)
                            }
                            else -> {
                                mHotTopicViewModel.beInviteTeam(
                                        "$teamId",
                                        inviteAccount!!,{
                                    NimUIKit.startTeamSession(this, "$teamId")
                                    finish()
                                },{
                                    showError(it)
                                })
                            }

                        }


                    }
                }
    }

    override fun onResume() {
        super.onResume()
        // Refetching on each resume refreshes the details and the button state, and the result
        // arrives through the stream subscribed in binds.
        mViewModel.fetchTeamInfo("$teamId")
    }
}
