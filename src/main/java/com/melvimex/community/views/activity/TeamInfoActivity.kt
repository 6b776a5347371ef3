/*
 * Shows a chat team's profile, a preview grid of its members, and its settings, all driven by
 * CommunityIMViewModel. binds reads teamId from the ARouter extras, subscribes to the view-model
 * streams, and then requests team info, the user's own membership and the member list. Results
 * come back through the on*NextState handlers. The first team info to arrive sets mTeam and wires
 * the click handlers and switches exactly once. The role flags isSelfAdmin and isSelfManager are
 * recomputed from membership results and control the menu, the manager zone and the edit dialogs.
 * Edits made in other screens return through onActivityResult and are forwarded to the view model.
 */
package com.melvimex.community.views.activity

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Intent
import android.content.pm.ActivityInfo
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.view.Menu
import android.view.MenuItem
import android.view.View.GONE
import android.view.View.VISIBLE
import android.widget.AbsListView
import android.widget.TextView
import android.widget.Toast

import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.melvimex.base.BaseApplication
import com.melvimex.base.ext.reactivex.clicksThrottleFirst
import com.melvimex.base.ext.showBottomShell
import com.melvimex.base.ext.showMaterialInputDialog
import com.melvimex.base.image.GlideApp
import com.melvimex.base.image.XpopImageLoaderImpl
import com.melvimex.base.utils.GifSizeFilter
import com.melvimex.base.utils.MatisseGlideImageEngine
import com.melvimex.base.utils.RxSchedulers
import com.melvimex.base.utils.toastWaring
import com.melvimex.base.view.activity.BaseActivity
import com.melvimex.base.viewstate.BaseDataListViewState
import com.melvimex.base.viewstate.CommViewState
import com.melvimex.comm.arouter.CommunityRouter
import com.melvimex.comm.entity.QRCodeEntity
import com.melvimex.community.di.communityKodeinModule
import com.melvimex.community.ext.obtainTeamExt
import com.melvimex.community.helper.ChatHelper
import com.melvimex.community.viewmodels.CommunityIMViewModel
import com.melvimex.util.display.DisplayUtil
import com.google.android.material.appbar.AppBarLayout
import com.gyf.immersionbar.ImmersionBar
import com.lxj.xpopup.XPopup
import com.netease.nim.uikit.api.NimUIKit
import com.netease.nim.uikit.business.contact.core.item.ContactIdFilter
import com.netease.nim.uikit.business.contact.selector.activity.ContactSelectActivity
import com.netease.nim.uikit.business.contact.selector.activity.ContactSelectActivity.ContactSelectType
import com.netease.nim.uikit.business.team.activity.AdvancedTeamMemberActivity
import com.netease.nim.uikit.business.team.adapter.TeamMemberAdapter
import com.netease.nim.uikit.business.team.helper.TeamHelper
import com.netease.nim.uikit.business.team.viewholder.TeamMemberHolder
import com.netease.nim.uikit.common.adapter.TAdapterDelegate
import com.netease.nim.uikit.common.adapter.TViewHolder
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum
import com.netease.nimlib.sdk.team.TeamService
import com.netease.nimlib.sdk.team.constant.TeamFieldEnum
import com.netease.nimlib.sdk.team.constant.TeamInviteModeEnum
import com.netease.nimlib.sdk.team.constant.TeamMemberType
import com.netease.nimlib.sdk.team.constant.TeamMessageNotifyTypeEnum
import com.netease.nimlib.sdk.team.constant.VerifyTypeEnum
import com.netease.nimlib.sdk.team.model.Team
import com.netease.nimlib.sdk.team.model.TeamMember
import com.uber.autodispose.AutoDispose.autoDisposable
import com.zhihu.matisse.Matisse
import com.zhihu.matisse.MimeType
import com.zhihu.matisse.filter.Filter
import com.zhihu.matisse.internal.entity.CaptureStrategy

import com.melvimex.community.R

import java.util.ArrayList

import kotlinx.android.synthetic.main.activity_team_info.*

import org.kodein.di.Kodein
import org.kodein.di.generic.instance

import permissions.dispatcher.NeedsPermission
import permissions.dispatcher.OnNeverAskAgain
import permissions.dispatcher.OnPermissionDenied
import permissions.dispatcher.RuntimePermissions

@RuntimePermissions
@Route(path = CommunityRouter.ACTIVITY_TEAM_INFO)
class TeamInfoActivity : BaseActivity(), TAdapterDelegate,
                         TeamMemberAdapter.AddMemberCallback, TeamMemberHolder.TeamMemberHolderEventListener {

  /**
   * Tracks the app bar's collapse phase so that topTeam's visibility changes only on a phase
   * transition, not on every offset callback.
   */
  private enum class CollapsingToolbarLayoutState {
    EXPANDED,
    COLLAPSED,
    INTERNEDIATE
  }

  /**
   * Null until the first offset callback, so that callback always assigns a phase.
   */
  private var state: CollapsingToolbarLayoutState? = null
  private lateinit var announcementTv: TextView

  /**
   * Filled by ARouter.inject in binds from the route extras. binds stops early if it stays null,
   * and the later non-null assertions rely on that.
   */
  @Autowired
  @JvmField
  var teamId: String? = null

  private var moreItem: MenuItem? = null

  private var creator: String? = null

  /**
   * True when the latest membership data says the user owns the team. Together with isSelfManager
   * it decides hasPermission.
   */
  internal var isSelfAdmin = false
  private var isSelfManager = false

  /**
   * Set after initOperates first runs, so later team info results only rebind the views and don't
   * attach the click and switch listeners a second time.
   */
  private var initialed = false

  /**
   * Assigned in refreshTeamInfo. initOperates, onAddMember and the dialogs read it, so they must
   * not run before the first team info result arrives.
   */
  internal lateinit var mTeam: Team
  private var selfMember: TeamMember? = null

  /**
   * Backing list of the member grid, shared by reference with mAdapter. updateTeamMemberDataSource
   * clears and refills it in place so the adapter sees the change.
   */
  private var mDataSource: MutableList<TeamMemberAdapter.TeamMemberItem> = ArrayList()
  /**
   * Accounts of mMembers in sorted order. Used to skip duplicates when merging, to fill the grid,
   * to build the invite selector option and to check whether a transfer target exists.
   */
  private val memberAccounts = ArrayList<String>()
  private val managerList = ArrayList<String>()



  lateinit var mAdapter: TeamMemberAdapter

  /**
   * Cell limit of the preview grid, counting the add item: one add item plus at most four members.
   */
  private val TEAM_MEMBERS_SHOW_LIMIT = 5
  private val mMembers = ArrayList<TeamMember>()

  /**
   * onActivityResult dispatches on requestCode alone, so these codes and the private ones below
   * must all differ.
   */
  companion object {
    const val RC_CHOOSE_PHOTO = 1
    const val REQUEST_ADD_MEMBER = 10001
    const val REQUEST_REMOVE_MEMBER = 10002
    const val REQUEST_TEAM_TRANSFER = 10003
  }

  private val REQUEST_CODE_MEMBER_LIST = 102
  private val REQUEST_UPDATE_ANNOUNCEMENT = 103
  private val REQUEST_UPDATE_INTRODUCE = 104

  /**
   * Lazily builds a container that extends the parent container and imports the community module,
   * which supplies mViewModel.
   */
  override val kodein: Kodein = Kodein.lazy {
    extend(
        parentKodein)
    import(
        communityKodeinModule)
  }

  override val layoutId: Int = R.layout.activity_team_info

  internal val mViewModel: CommunityIMViewModel by instance()


  @Suppress("DEPRECATION")
  override fun initImmersionBar() {
    ImmersionBar.with(
        this)
        .statusBarDarkFont(
            true, 0.2f)
        .init()
  }

  /**
   * The view-model streams are subscribed in initEventDrivers before fetchRemoteData and
   * fetchTeamMembers issue their requests.
   */
  override fun binds() {
    ARouter.getInstance()
        .inject(
            this)
    // Without a team id, no views are wired and nothing is fetched.
    if (teamId == null) {
      toastWaring(
          this, "无效群组!")
      return
    }

    toolbar.title = ""
    setSupportActionBar(toolbar)
    toolbar.setNavigationOnClickListener {
      onBackPressed()
    }
    initEventDrivers()
    initScrollEvents()
    initAdapter()
    fetchRemoteData()
    mViewModel.fetchTeamMembers(
        teamId!!)
    announcementTv = findViewById(
        R.id.tv_announcement)
    // A synchronous local query of the user's own membership. isManager only controls the
    // mute-members entry and is separate from the role flags that come from asynchronous results.
    val member = NIMClient.getService(
        TeamService::class.java)
        .queryTeamMemberBlock(
            teamId,
            NimUIKit.getAccount())
    // True for Owner or Manager. A null member gives false.
    isManager = member?.type == TeamMemberType.Owner || member?.type == TeamMemberType.Manager
  }

  private var isManager = false

  /**
   * Runs once from showTeamInfo, after mTeam exists, because the switch initial states read it.
   * Every click stream is throttled and disposed with the activity scope through AutoDispose.
   */
  private fun initOperates() {
    fab_avatar.clicksThrottleFirst()
        .`as`(
            autoDisposable(
                scopeProvider))
        .subscribe {
          dispatchAvatarEvent()
        }
    rl_history_search.clicksThrottleFirst()
        .`as`(
            autoDisposable(
                scopeProvider))
        .subscribe {
          showHistoryDialog()
        }
    rl_history_clear.clicksThrottleFirst()
        .`as`(
            autoDisposable(
                scopeProvider))
        .subscribe {
          // Options 0 and 1 both clear the team session's history with different confirmation
          // texts, then refresh the recent contacts. Any other index does nothing.
          showBottomShell(
              R.array.clear_history_dialog) {
            when (it) {
              0 -> {
                clearChatHistory(
                    "确认将全部聊天记录清空？\n(同时删除消息漫游记录)",
                    SessionTypeEnum.Team) {
                  NimUIKit.notifyRecentContactsChanged()
                }
              }
              1    -> {
                clearChatHistory(
                    "确认将全部聊天记录清空？",
                    SessionTypeEnum.Team) {
                  NimUIKit.notifyRecentContactsChanged()
                }
              }
              else -> {
              }
            }
          }
        }
    ll_announcement.clicksThrottleFirst()
        .`as`(
            autoDisposable(
                scopeProvider))
        .subscribe {
          updateAnnouncement()
        }

    rl_nick.clicksThrottleFirst()
        .`as`(
            autoDisposable(
                scopeProvider))
        .subscribe {
          showUpdateTeamNickDialog()
        }
    // Each switch gets its initial checked state before its listener is attached, so setting it
    // doesn't send an update back to the server.
    switch_notify.isChecked = mTeam.messageNotifyType == TeamMessageNotifyTypeEnum.Mute
    switch_notify.setOnCheckedChangeListener(MuteCheckedListener(this))
    switch_top.isChecked = mViewModel.fetchIsTopRecent(
        teamId!!, SessionTypeEnum.Team)
    switch_top.setOnCheckedChangeListener { _, isChecked ->
      mViewModel.updateTopRecent(
          teamId!!, isChecked, SessionTypeEnum.Team)
    }
    // Checked means invite mode All. Unchecked restricts invitations to Manager mode.
    switch_invite.isChecked = mTeam.teamInviteMode == TeamInviteModeEnum.All
    switch_invite.setOnCheckedChangeListener { _, isChecked ->
      mViewModel.updateTeamProfile(
          teamId!!, TeamFieldEnum.InviteMode, if (isChecked) TeamInviteModeEnum.All else TeamInviteModeEnum.Manager)
    }
    // Toggling sends muteAll for the whole team with the new checked state.
    switch_mute.isChecked = mTeam.isAllMute
    switch_mute
        .setOnCheckedChangeListener { _, isChecked ->
          mViewModel
              .muteAll(
                  teamId!!, isChecked)
        }
    // Checked maps to Apply verification, unchecked to Free.
    switch_apply.isChecked = mTeam.verifyType == VerifyTypeEnum.Apply
    switch_apply
        .setOnCheckedChangeListener { _, isChecked ->
          mViewModel
              .updateTeamProfile(
                  teamId!!, TeamFieldEnum.VerifyType, if (isChecked) VerifyTypeEnum.Apply else VerifyTypeEnum.Free)
        }
    rl_qr_code
        .clicksThrottleFirst()
        .`as`(
            autoDisposable(
                scopeProvider))
        .subscribe {
          // Opens the QR screen with a team code built from the current mTeam id, name and icon.
          ARouter.getInstance()
              .build(
                  "/user/qr_code_build")
              .withParcelable(
                  "qr", QRCodeEntity.buildTeamCode(
                  mTeam.id, mTeam.name, mTeam.icon))
              .navigation()
        }
    btn_quit
        .clicksThrottleFirst()
        .`as`(
            autoDisposable(
                scopeProvider))
        .subscribe {
          // Option 0 dismisses the team, option 1 quits it, and any other index is ignored.
          showBottomShell(
              R.array.quit_team_dialog) {
            when (it) {
              0 -> {
                mViewModel
                    .dismissTeam(
                        teamId!!)
              }
              1    -> {
                mViewModel
                    .quitTeam(
                        teamId!!)
              }
              else -> {
              }
            }
          }
        }
    tv_member_more
        .clicksThrottleFirst()
        .`as`(
            autoDisposable(
                scopeProvider))
        .subscribe {
          // The member list returns to REQUEST_CODE_MEMBER_LIST. Its EXTRA_DATA flag decides
          // whether the user's own membership is fetched again.
          AdvancedTeamMemberActivity
              .startActivityForResult(
                  this,
                  teamId,
                  REQUEST_CODE_MEMBER_LIST)
        }
  }

  /**
   * Offset 0 means fully expanded, and a magnitude of at least 100dp means collapsed, which shows
   * topTeam. For example, at density 3, 100dp is 300px, so an offset of -300 collapses and -120 is
   * intermediate.
   */
  private fun initScrollEvents() {
    appbar.addOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener { _, verticalOffset ->
      if (verticalOffset == 0) {
        if (state != CollapsingToolbarLayoutState.EXPANDED) {
          state = CollapsingToolbarLayoutState.EXPANDED
        }
      } else if (Math.abs(
          verticalOffset) >= DisplayUtil.dp2px(
          this, 100f)) {
        if (state != CollapsingToolbarLayoutState.COLLAPSED) {
          topTeam.visibility = VISIBLE
          state = CollapsingToolbarLayoutState.COLLAPSED
        }
      } else {
        if (state != CollapsingToolbarLayoutState.INTERNEDIATE) {
          if (state == CollapsingToolbarLayoutState.COLLAPSED) {
            // topTeam is hidden only on a move from COLLAPSED into the intermediate band.
            topTeam.visibility = GONE
          }
          state = CollapsingToolbarLayoutState.INTERNEDIATE
        }
      }
    })
  }

  /**
   * Four view-model streams feed the handlers. The member-list and single-member streams share the
   * name onTeamMemberNexState, and the overload is chosen by state type.
   */
  private fun initEventDrivers() {
    mViewModel.observeTeamInfoViewState()
        .subscribeOn(
            RxSchedulers.ui)
        .`as`(
            autoDisposable(
                scopeProvider))
        .subscribe { state ->
          onTeamNextState(
              state!!)
        }

    mViewModel.observeTeamMemberViewState()
        .subscribeOn(
            RxSchedulers.ui)
        .`as`(
            autoDisposable(
                scopeProvider))
        .subscribe { state ->
          onTeamMemberNexState(
              state!!)
        }

    mViewModel.observeSingleTeamMemberViewState()
        .subscribeOn(
            RxSchedulers.ui)
        .`as`(
            autoDisposable(
                scopeProvider))
        .subscribe { state ->
          onTeamMemberNexState(
              state!!)
        }

    // This stream carries the results of profile edits. Any non-null data triggers a full refetch
    // of team info and own membership.
    mViewModel.observeVerifyViewState()
        .subscribeOn(
            RxSchedulers.ui)
        .`as`(
            autoDisposable(
                scopeProvider))
        .subscribe { state ->
          onEditNextState(
              state)
        }

    // Opens the mute-members screen for this team.
    tv_silence_member
        .clicksThrottleFirst()
        .`as`(
            autoDisposable(
                scopeProvider))
        .subscribe {
          ARouter.getInstance()
              .build(
                  "/community/im/mute_members")
              .withString(
                  "teamId", teamId)
              .navigation()
        }
    rl_notice
        .clicksThrottleFirst()
        .`as`(
            autoDisposable(
                scopeProvider))
        .subscribe {
          // The notice editor is told the user is an admin when they are owner or manager.
          ARouter.getInstance()
              .build(
                  "/community/notice/edit")
              .withString(
                  "tid", teamId)
              .withBoolean(
                  "admin", isSelfManager || isSelfAdmin)
              .navigation()
        }
  }

  /**
   * Requests team info and the user's own membership in this team. The results arrive on the
   * streams subscribed in initEventDrivers.
   */
  private fun fetchRemoteData() {
    mViewModel.fetchTeamInfo(
        teamId!!)
    val account = NimUIKit.getAccount()
    mViewModel.fetchTeamMember(
        teamId!!, account)
  }

  /**
   * Loading states are ignored. An error is shown and ends handling, and data of any value starts
   * a refetch.
   */
  private fun onEditNextState(state: CommViewState<String>) {
    if (!state.loading) {
      if (null != state.error) {
        showError(
            state.error!!)
        return
      }
      if (null != state.data) {
        fetchRemoteData()
      }
    }
  }

  /**
   * Only a finished state with data reaches showTeamInfo. An error is shown instead.
   */
  private fun onTeamNextState(state: CommViewState<Team>) {
    if (!state.loading) {
      if (null != state.error) {
        showError(
            state.error!!)
        return
      }
      if (null != state.data) {
        showTeamInfo(
            state.data!!)
      }
    }
  }

  /**
   * Data is checked before error here, so a state carrying both is treated as success. Owner or
   * Manager type sets the matching flag. A null type leaves both flags false, and dispatchMenuItem
   * then applies them to the menu and manager zone.
   */
  private fun onTeamMemberNexState(state: CommViewState<TeamMember>) {
    if (!state.loading) {
      if (null != state.data) {
        selfMember = state.data
        isSelfAdmin = (selfMember?.type == TeamMemberType.Owner) == true
        isSelfManager = (selfMember?.type == TeamMemberType.Manager) == true
        tv_nick.text = selfMember!!.teamNick
        dispatchMenuItem()
        return
      }
      if (null != state.error) {
        showError(
            state.error!!)
      }
    }
  }

  /**
   * Member-list results replace the grid contents (clear = true) after null entries are dropped.
   */
  private fun onTeamMemberNexState(state: BaseDataListViewState<TeamMember>) {
    if (!state.loading) {
      if (null != state.data) {
        showTeamMembers(
            state.data!!.filterNotNull())
        return
      }
      if (null != state.error) {
        showError(
            state.error!!)
      }
    }
  }

  /**
   * Views are rebound on every result, but initOperates runs only for the first.
   */
  private fun showTeamInfo(team: Team) {
    refreshTeamInfo(
        team)
    if (initialed) {
      return
    }
    initOperates()
    initialed = true
  }

  /**
   * Rebinds the header and text views from team and stores it as mTeam.
   */
  private fun refreshTeamInfo(team: Team) {
    mTeam = team
    // The cover image loads only when the server extension parses to a non-null entity.
    val extEntity = team.extServer.obtainTeamExt()
    extEntity?.let { GlideApp.with(this).load(it.cover).into(iv_cover) }
    tv_team_name.text = team.name
    tv_team_no.text = "群ID:${team.id}"
    tv_team_introduce.text = "群简介：${team.introduce}"
    tv_announcement.text = team.announcement
    // Uses isManager from binds.
    tv_silence_member.visibility = if (isManager) VISIBLE else GONE
    tv_team_no.clicksThrottleFirst()
        .`as`(
            autoDisposable(
                scopeProvider))
        .subscribe {
          // Copies the team id as plain text. With no clipboard service nothing is copied, but the
          // toast is still shown.
          val manager = getSystemService(
              CLIPBOARD_SERVICE) as ClipboardManager?
          val clipData = ClipData.newPlainText(
              "Label", team.id)
          manager?.setPrimaryClip(
              clipData)
          Toast.makeText(
              BaseApplication.INSTANCE!!,
              "群ID已复制", Toast.LENGTH_SHORT)
              .show()
        }

    tv_team_introduce.clicksThrottleFirst()
        .`as`(
            autoDisposable(
                scopeProvider))
        .subscribe {
          updateIntroduce()
        }

    // Loads a 120×120 circle-cropped bitmap into a custom target that sets fab_avatar.
    // onLoadCleared does nothing, so the last bitmap stays in place.
    GlideApp.with(
        this)
        .asBitmap()
        .load(
            team.icon)
        .override(
            120, 120)
        .placeholder(
            R.drawable.nim_avatar_group)
        .apply(
            RequestOptions.bitmapTransform(
                CircleCrop()))
        .into(
            object : CustomTarget<Bitmap>() {
              override fun onLoadCleared(placeholder: Drawable?) {
              }

              override fun onResourceReady(
                  resource: Bitmap,
                  transition: Transition<in Bitmap>?
              ) {
                fab_avatar.setImageBitmap(
                    resource)
              }
            })

    // Loads the collapsed-toolbar avatar from the same icon, circle-cropped at the view's own
    // size.
    GlideApp.with(
        this)
        .asBitmap()
        .load(
            team.icon)
        .placeholder(
            R.drawable.nim_avatar_group)
        .apply(
            RequestOptions.bitmapTransform(
                CircleCrop()))
        .into(
            iv_top_avatar)
    // The quit button is enabled only while isMyTeam is true, and its label switches with it.
    btn_quit.setText(if (mTeam.isMyTeam) "退出该群" else "已退出")
    btn_quit.isEnabled = mTeam.isMyTeam
  }

  private fun showTeamMembers(members: List<TeamMember>) {
    addTeamMembers(
        members, true)
  }

  /**
   * The adapter shares mDataSource. This activity acts as its view-type delegate, its add-member
   * callback and its holder event listener.
   */
  private fun initAdapter() {
    mAdapter = TeamMemberAdapter(
        this, mDataSource, this, null, this)
    mAdapter.setEventListener(
        this)

    gridView.setSelector(
        R.color.transparent)
    gridView.setOnScrollListener(
        object : AbsListView.OnScrollListener {
          override fun onScrollStateChanged(
              view: AbsListView,
              scrollState: Int
          ) {
            // Redraws every cell once scrolling stops.
            if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
              mAdapter.notifyDataSetChanged()
            }
          }

          override fun onScroll(
              view: AbsListView,
              firstVisibleItem: Int,
              visibleItemCount: Int,
              totalItemCount: Int
          ) {
          }
        })
    gridView.adapter = mAdapter
  }

  /**
   * There is a single view type, so every cell uses TeamMemberHolder.
   */
  override fun viewHolderAtPosition(position: Int): Class<out TViewHolder> {
    return TeamMemberHolder::class.java
  }

  /**
   * Inviting is allowed when the invite mode is All, or when the user is owner or manager. The
   * selector option is built from the current member accounts.
   */
  override fun onAddMember(item: TeamMemberAdapter.TeamMemberItem) {
    if (mTeam.teamInviteMode != TeamInviteModeEnum.All && !hasPermission()) {
      toastWaring(
          this, "该群不可邀请他人！")
    } else {
      // 添加成员
      val contactSelectOption =
        TeamHelper.getContactSelectOption(
            memberAccounts)
      NimUIKit.startContactSelector(
          this, contactSelectOption, REQUEST_ADD_MEMBER)
    }
  }

  override fun enabled(position: Int): Boolean {
    return false
  }

  /**
   * A null or empty account shows a warning. Otherwise the member's info page opens within this
   * team.
   */
  override fun onHeadImageViewClick(account: String?) {
    if (account.isNullOrEmpty()) {
      toastWaring(
          this, "获取用户信息失败！")
    } else {
      TeamHelper.forwardInfo(
          this, teamId, account)
    }
  }

  override fun getViewTypeCount(): Int {
    return 1
  }

  /**
   * Example: with seven members, the grid gets the add item plus the first four accounts, because
   * i runs 0–3 under the limit check. i still counts to 7, so the total shows 7. When mMembers is
   * empty the grid is only hidden, and mDataSource keeps its old items.
   */
  private fun updateTeamMemberDataSource() {
    if (mMembers.size > 0) {
      gridView?.visibility = VISIBLE
      mDataSource.clear()
      val addItem = TeamMemberAdapter.TeamMemberItem(
          TeamMemberAdapter.TeamMemberItemTag.ADD, null, null, null)
      mDataSource.add(
          addItem)
      var i = 0
      for (account in memberAccounts) {
        if (i < TEAM_MEMBERS_SHOW_LIMIT - 1) {
          val identity = getIdentity(
              account)
          mDataSource.add(
              TeamMemberAdapter.TeamMemberItem(
                  TeamMemberAdapter.TeamMemberItemTag.NORMAL, teamId, account, identity))
        }
        i++
      }
      mAdapter.notifyDataSetChanged()
      tv_count.text = String.format(
          "共%d人", i)
    } else {
      gridView?.visibility = GONE
    }
  }

  /**
   * The owner maps to "owner" and managers to "admin". The creator is checked first, and everyone
   * else gets null.
   */
  private fun getIdentity(account: String?): String? {
    var identity: String? = null
    if (creator == account) {
      identity = "owner"
    } else if (managerList.contains(
            account)) {
      identity = "admin"
    }
    return identity
  }

  /**
   * Null or empty input returns at once, leaving the flags and lists as they were. Otherwise the
   * role flags are reset and recomputed from the merged list. A list that doesn't contain the
   * user's account leaves both flags false.
   */
  private fun addTeamMembers(
      m: List<TeamMember>?,
      clear: Boolean
  ) {
    if (m.isNullOrEmpty()) {
      return
    }

    isSelfManager = false
    isSelfAdmin = false
    if (clear) {
      mMembers.clear()
      memberAccounts.clear()
    }
    // An empty list takes everything as given. Otherwise only accounts not yet present are added.
    // For example, with [a, b] present and [b, c] incoming, only c is added.
    if (mMembers.isEmpty()) {
      mMembers.addAll(
          m)
    } else {
      for (member in m) {
        if (!memberAccounts.contains(
                member.account)) {
          mMembers.add(
              member)
        }
      }
    }

    // After sorting, memberAccounts, managerList and creator are rebuilt from the whole merged
    // list, so they always match mMembers.
    mMembers.sortWith(
        TeamHelper.teamMemberComparator)
    memberAccounts.clear()
    managerList.clear()
    for (member in mMembers) {
      if (member.type == TeamMemberType.Manager) {
        managerList.add(
            member.account)
      } else if (member.type == TeamMemberType.Owner) {
        creator = member.account
      }
      if (member.account == NimUIKit.getAccount()) {
        if (member.type == TeamMemberType.Manager) {
          isSelfManager = true
        } else if (member.type == TeamMemberType.Owner) {
          isSelfAdmin = true
          creator = NimUIKit.getAccount()
        }
      }
      memberAccounts.add(
          member.account)
    }
    updateTeamMemberDataSource()
  }

  /**
   * Option 0 opens the message history, option 1 opens message search, and other indices are
   * ignored.
   */
  private fun showHistoryDialog() {
    showBottomShell(
        R.array.message_history) {
      when (it) {
        0 -> {
          MessageHistoryActivity
              .start(
                  this,
                  teamId!!,
                  SessionTypeEnum.Team)
        }
        1    -> {
          SearchMessageActivity
              .start(
                  this,
                  teamId!!,
                  SessionTypeEnum.Team)
        }
        else -> {
        }
      }
    }
  }

  /**
   * Opens the shared input screen, read-only unless the user is owner or manager. The edited text
   * returns under REQUEST_UPDATE_ANNOUNCEMENT in the "content" extra.
   */
  internal fun updateAnnouncement() {
    val canEdit = hasPermission()
    ARouter.getInstance()
        .build(
            "/uikit/common/input")
        .withString(
            "title", if (canEdit) "修改群公告" else "群公告")
        .withString(
            "hint", "请输入群公告")
        .withString(
            "content", mTeam.announcement)
        .withBoolean(
            "editable", canEdit)
        .withBoolean(
            "confirm", true)
        .navigation(
            this, REQUEST_UPDATE_ANNOUNCEMENT)
  }

  /**
   * Works the same way for the introduction and returns under REQUEST_UPDATE_INTRODUCE, but
   * without the confirm flag.
   */
  internal fun updateIntroduce() {
    val canEdit = hasPermission()
    ARouter.getInstance()
        .build(
            "/uikit/common/input")
        .withString(
            "title", if (canEdit) "修改群简介" else "群简介")
        .withString(
            "hint", "请输入群简介")
        .withString(
            "content", mTeam.introduce)
        .withBoolean(
            "editable", hasPermission())
        .navigation(
            this, REQUEST_UPDATE_INTRODUCE)
  }

  /**
   * True when the latest membership data marks the user as owner or manager.
   */
  private fun hasPermission(): Boolean {
    return isSelfAdmin || isSelfManager
  }

  /**
   * Prefilled with the current team nickname. The input is trimmed before being sent as the new
   * nickname.
   */
  private fun showUpdateTeamNickDialog() {
    showMaterialInputDialog(
        "修改群昵称", "", "", selfMember?.teamNick, 10) { dialog, input ->
      mViewModel.updateTeamNick(
          teamId!!, input.trim()
          .toString())
    }
  }

  /**
   * Owners and managers choose between viewing and replacing the avatar. Everyone else goes
   * straight to the viewer.
   */
  private fun dispatchAvatarEvent() {
    val url = mTeam.icon
    if (isSelfManager || isSelfAdmin) {
      showBottomShell(
          R.array.team_avatar_list) {
        when (it) {
          0 -> {
            showBigAvatar(
                url)
          }
          1 -> {
            // This method is generated by PermissionsDispatcher from @RuntimePermissions. It calls
            // updateTeamAvatar once camera and storage access are granted.
            updateTeamAvatarWithPermissionCheck()
          }
          else -> {
          }
        }
      }
    } else {
      showBigAvatar(
          url)
    }
  }

  /**
   * Shows the icon URL full screen, animating from fab_avatar.
   */
  private fun showBigAvatar(url: String) {
    XPopup.Builder(
        this)
        .asImageViewer(
            fab_avatar, url, XpopImageLoaderImpl())
        .show()
  }

  /**
   * Returns early unless the user is owner or manager. Otherwise it opens Matisse to pick or
   * capture a single image, and the chosen path comes back under RC_CHOOSE_PHOTO.
   */
  @NeedsPermission(value = [Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE])
  fun updateTeamAvatar() {
    if (!hasPermission()) {
      return
    }
    Matisse.from(
        this)
        .choose(
            MimeType.ofImage(), false)
        .countable(
            true)
        .capture(
            true)
        .captureStrategy(
            CaptureStrategy(
                true, "com.melvimex.sesame.fileprovider", "images"))
        .maxSelectable(
            1)
        .addFilter(
            GifSizeFilter(
                320, 320, 5 * Filter.K * Filter.K))
        .gridExpectedSize(
            resources.getDimensionPixelSize(
                R.dimen.grid_expected_size))
        .restrictOrientation(
            ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
        .thumbnailScale(
            0.85f)
        .imageEngine(
            MatisseGlideImageEngine())
        .showSingleMediaType(
            true)
        .forResult(
            RC_CHOOSE_PHOTO)
  }

  /**
   * Forwards to the generated two-argument overload, so PermissionsDispatcher can route the result
   * to updateTeamAvatar or to the denied and never-ask handlers.
   */
  @SuppressLint("NeedOnRequestPermissionsResult")
  override fun onRequestPermissionsResult(
      requestCode: Int,
      permissions: Array<String>,
      grantResults: IntArray
  ) {
    super.onRequestPermissionsResult(
        requestCode, permissions, grantResults)
    // NOTE: delegate the permission handling to generated method
    onRequestPermissionsResult(
        requestCode, grantResults)
  }

  @OnPermissionDenied(value = [Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE])
  fun permissionsDenied() {
    toastWaring(
        this, "你拒绝了相关权限")
  }

  @OnNeverAskAgain(value = [Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE])
  fun onCameraNeverAskAgain() {
    toastWaring(
        this, "无法访问,如需要打开请在系统设置中开启相关权限")
  }

  /**
   * Any result other than RESULT_OK is dropped. Request codes not matched explicitly fall through
   * to the contact-selector handling, which reads RESULT_DATA.
   */
  override fun onActivityResult(
      requestCode: Int,
      resultCode: Int,
      data: Intent?
  ) {
    super.onActivityResult(
        requestCode, resultCode, data)
    if (resultCode != Activity.RESULT_OK) {
      return
    }
    if (requestCode == RC_CHOOSE_PHOTO) {
      val paths = Matisse.obtainPathResult(data)

      if (paths.isNullOrEmpty()) {
        toastWaring(
            this, "选择的图片无效！")
        return
      }

      // Only the first picked path is used, matching maxSelectable(1).
      val path = paths[0]
      mViewModel.updateTeamAvatar(
          teamId!!, path)
    } else if (requestCode == REQUEST_CODE_MEMBER_LIST) {
      // An OK result here is expected to carry an intent.
      val needRefresh = data!!.getBooleanExtra(
          "EXTRA_DATA", false)
      if (needRefresh && teamId != null) {
        val account = NimUIKit.getAccount()
        mViewModel.fetchTeamMember(
            teamId!!, account)
      }
    } else if (requestCode == REQUEST_UPDATE_ANNOUNCEMENT) {
      // A missing "content" extra becomes an empty string. On success the label updates and
      // ChatHelper sends the announcement as a focus message. On failure the error is shown.
      val announcement = data?.getStringExtra(
          "content") ?: ""
      mViewModel.updateTeamProfile(
          teamId!!, TeamFieldEnum.Announcement, announcement, {
        announcementTv.text = announcement
        ChatHelper.sendFocusText(
            this, teamId!!, announcement)
      }, {
        showError(
            it)
      })
    } else if (requestCode == REQUEST_UPDATE_INTRODUCE) {
      val introduce = data?.getStringExtra(
          "content") ?: ""
      // The introduction is sent without callbacks. The verify stream's refetch is what brings
      // back fresh team info.
      mViewModel.updateTeamProfile(
          teamId!!, TeamFieldEnum.Introduce, introduce)
    } else {
      val selected = data?.getStringArrayListExtra(
          "RESULT_DATA")
      // An empty or missing selection ends handling without a request.
      if (selected.isNullOrEmpty()) {
        return
      }
      when (requestCode) {
        REQUEST_ADD_MEMBER    -> {
          mViewModel.inviteMembers(
              mTeam, selected)
        }
        REQUEST_REMOVE_MEMBER -> {
          mViewModel.removeMembers(
              teamId!!, selected)
        }
        // A transfer uses only the first selected account.
        REQUEST_TEAM_TRANSFER -> {
          mViewModel.transferTeam(
              teamId!!, selected[0])
        }
        else                  -> {
        }
      }
    }
  }

  /**
   * Needs at least one account besides the user, who is the only one left when the size is 1. The
   * user's own account is filtered out of a single-choice selector.
   */
  internal fun onTransferTeam() {
    if (!hasPermission()) {
      return
    }

    if (memberAccounts.size <= 1) {
      // 群仅剩群主一人
      val tip = getString(
          R.string.team_transfer_without_member)
      toastWaring(
          this, tip)
      return
    }
    val option = ContactSelectActivity.Option()
    option.title = "选择群转移的对象"
    option.type = ContactSelectType.TEAM_MEMBER
    option.teamId = teamId
    option.multi = false
    option.maxSelectNum = 1
    val filterList = ArrayList<String>()
    filterList.add(
        NimUIKit.getAccount())
    option.itemFilter = ContactIdFilter(
        filterList, true)
    NimUIKit.startContactSelector(
        this, option, REQUEST_TEAM_TRANSFER)
  }

  /**
   * The menu item's visibility is set here and again on each membership result, because either can
   * come first. moreItem stays null until this runs.
   */
  override fun onCreateOptionsMenu(menu: Menu): Boolean {
    menuInflater.inflate(
        R.menu.menu_more, menu)
    moreItem = menu.findItem(
        R.id.item_more)
    dispatchMenuItem()
    return super.onCreateOptionsMenu(
        menu)
  }

  override fun onOptionsItemSelected(item: MenuItem): Boolean {
    when (item.itemId) {
      R.id.item_more -> {
        showOperateDialog()
      }
    }
    return super.onOptionsItemSelected(
        item)
  }

  /**
   * The manager zone and the more item follow the same owner-or-manager condition.
   */
  private fun dispatchMenuItem() {
    moreItem?.isVisible = (isSelfManager || isSelfAdmin)
    ll_manager_zone.visibility = if (isSelfManager || isSelfAdmin) VISIBLE else GONE
  }

  /**
   * Owners and managers get different option arrays. Indices 1, 3, 4 and 5 are handled and the
   * rest are ignored. The removal selector builds both its filter and its disable filter from
   * managerList.
   */
  private fun showOperateDialog() {
    if (!hasPermission()) {
      return
    }
    showBottomShell(
        when {
      isSelfAdmin   -> R.array.team_edit_owner
      isSelfManager -> R.array.team_edit_manager
      else          -> 0
    }) {
      when (it) {
        1 -> {
          updateAnnouncement()
        }
        3 -> {
          // 邀请群成员
          val contactSelectOption =
            TeamHelper.getContactSelectOption(memberAccounts)
          NimUIKit.startContactSelector(
              this, contactSelectOption, REQUEST_ADD_MEMBER)
        }
        4 -> {
          val option = ContactSelectActivity.Option()
          option.titleId = R.string.team_remove_members
          option.type = ContactSelectType.TEAM_MEMBER
          option.teamId = teamId
          option.itemFilter = ContactIdFilter(
              managerList, true)
          option.itemDisableFilter =
            ContactIdFilter(
                managerList, true)
          option.multi = true
          option.maxSelectNum = 1
          NimUIKit.startContactSelector(
              this, option, REQUEST_REMOVE_MEMBER)
        }
        5 -> {
          onTransferTeam()
        }
        else -> {
        }
      }
    }
  }
}
