/*
 * Builds a topic for a chat team and submits it. The activity gathers a title, start and end
 * times, an introduction, an optional cover image and extra teams into one TopicUpload, then
 * passes it to TopicViewModel.createTopic. binds must run first: router injection sets mTeam,
 * which seeds selectedTeams and the tids value before any click handler is wired. The cover
 * picker, started after a permission check, returns under request code 100, and the team selector
 * under 200; onActivityResult writes both results into topicUpload. The view model's publish state
 * drives a loading popup and closes the screen on success.
 */
@file:Suppress("DEPRECATION_ERROR")

package com.melvimex.community.views.activity

import android.Manifest
import android.annotation.SuppressLint
import android.content.Intent
import android.content.pm.ActivityInfo
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.afollestad.materialdialogs.LayoutMode
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.bottomsheets.BottomSheet
import com.afollestad.materialdialogs.customview.customView
import com.afollestad.materialdialogs.customview.getCustomView
import com.afollestad.materialdialogs.lifecycle.lifecycleOwner
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.melvimex.base.ext.OnDatePickerListener
import com.melvimex.base.ext.reactivex.clicksThrottleFirst
import com.melvimex.base.ext.showMaterialDatePickerDialog
import com.melvimex.base.image.GlideApp
import com.melvimex.base.image.XpopImageLoaderImpl
import com.melvimex.base.utils.GifSizeFilter
import com.melvimex.base.utils.MatisseGlideImageEngine
import com.melvimex.base.utils.RxSchedulers
import com.melvimex.base.utils.getDateTime
import com.melvimex.base.utils.toJson
import com.melvimex.base.utils.toastWaring
import com.melvimex.base.view.activity.BaseActivity
import com.melvimex.comm.arouter.CommunityRouter
import com.melvimex.community.R
import com.melvimex.community.adapter.TeamOuterAvatarAdapter
import com.melvimex.community.di.topicModule
import com.melvimex.community.entity.TopicUpload
import com.melvimex.community.viewmodels.TopicViewModel
import com.lxj.xpopup.XPopup
import com.netease.nimlib.sdk.team.model.Team
import com.uber.autodispose.autoDisposable
import com.zhihu.matisse.Matisse
import com.zhihu.matisse.MimeType
import com.zhihu.matisse.filter.Filter
import com.zhihu.matisse.internal.entity.CaptureStrategy
import kotlinx.android.synthetic.main.activity_topic_create.*
import org.kodein.di.Kodein
import org.kodein.di.generic.instance
import permissions.dispatcher.NeedsPermission
import permissions.dispatcher.OnNeverAskAgain
import permissions.dispatcher.OnPermissionDenied
import permissions.dispatcher.RuntimePermissions
import java.util.Calendar

@RuntimePermissions
@Route(path = CommunityRouter.ACTIVITY_TOPIC_CREATE)
class TopicCreateActivity : BaseActivity() {
    /**
     * Set by ARouter injection in binds; binds, the team-selector click and the 200 result branch
     * all dereference it with !!, so the screen throws if it is still null.
     */
    @JvmField
    var mTeam: Team? = null

    /**
     * mAdapter holds this same list, so clearing and refilling it in place and then calling
     * notifyDataSetChanged updates the avatars; mTeam is always its first entry.
     */
    private val selectedTeams = ArrayList<Team>()
    private val mAdapter = TeamOuterAvatarAdapter(selectedTeams)

    /**
     * Injection has to come before selectedTeams.add so that mTeam is set; refreshTids then gives
     * topicUpload a tids value even if the team selector is never opened.
     */
    override fun binds() {
        ARouter.getInstance().inject(this)
        selectedTeams.add(mTeam!!)
        refreshTids()
        recyclerView.adapter = mAdapter

        introduceTv = findViewById(R.id.tv_topic_introduce)
        ll_start_time.clicksThrottleFirst()
                .observeOn(RxSchedulers.ui)
                .autoDisposable(scopeProvider)
                .subscribe {
                    // The picked date goes to both the label and topicUpload, so the shown start
                    // time and the uploaded one are the same string.
                    showMaterialDatePickerDialog("选择开始时间", 2, object : OnDatePickerListener {
                        override fun onDatePick(calendar: Calendar) {
                            findViewById<TextView>(R.id.tv_start_time).text = calendar.getDateTime()
                            topicUpload.startTime = calendar.getDateTime()
                        }
                    })
                }
        ll_end_time.clicksThrottleFirst()
                .observeOn(RxSchedulers.ui)
                .autoDisposable(scopeProvider)
                .subscribe {
                    showMaterialDatePickerDialog("选择结束时间", 2, object : OnDatePickerListener {
                        override fun onDatePick(calendar: Calendar) {
                            findViewById<TextView>(R.id.tv_end_time).text = calendar.getDateTime()
                            topicUpload.endTime = calendar.getDateTime()
                        }
                    })

                }
        ll_topic_introduce.clicksThrottleFirst()
                .observeOn(RxSchedulers.ui)
                .autoDisposable(scopeProvider)
                .subscribe {
                    updateTopicIntroduce()
                }

        btn_create.clicksThrottleFirst()
                .observeOn(RxSchedulers.ui)
                .autoDisposable(scopeProvider)
                .subscribe {

                    // Only the title is read from the view at submit time; every other field was
                    // stored in topicUpload as it was edited, and nothing is checked here before
                    // createTopic.
                    topicUpload.title = et_topic_title.text.toString().trim()
                    mViewModel.createTopic(topicUpload)
                }

        iv_photo.clicksThrottleFirst()
                .autoDisposable(scopeProvider)
                .subscribe {
                    // Calls the permission-checking wrapper, not selectTopicCover, so the picker
                    // opens only once storage and camera permissions are granted.
                    selectTopicCoverWithPermissionCheck()
                }
        iv_cover.clicksThrottleFirst()
                .autoDisposable(scopeProvider)
                .subscribe {
                    // Shows the path that the 100 result branch stored in iv_cover.tag.
                    XPopup.Builder(this).asImageViewer(iv_cover, iv_cover.tag, XpopImageLoaderImpl()).show()
                }

        ll_other_teams.clicksThrottleFirst()
                .autoDisposable(scopeProvider)
                .subscribe {
                    // Passes the current selection to the selector; its answer comes back in
                    // onActivityResult under request code 200.
                    ARouter.getInstance()
                            .build("/community/team/selector")
                            .withString("id", mTeam!!.id)
                            .withSerializable("teams", selectedTeams)
                            .navigation(this, 200)

                }


        mViewModel.observePublishViewState()
                .observeOn(RxSchedulers.ui)
                .autoDisposable(scopeProvider)
                .subscribe {
                    // When loading ends, the popup hides, non-null data finishes the screen and
                    // non-null errors are shown; the two checks are separate, so both can act on
                    // one state.
                    if (!it.loading) {
                        loadingPopup.dismiss()
                        if (it.data != null) finish()
                        if (it.errors != null)
                            showError(it.errors)
                    } else loadingPopup.show()
                }
    }

    /**
     * Rebuilds the id list from selectedTeams on every call, and every space in the JSON text is
     * removed, spaces inside ids included.
     */
    private fun refreshTids() {
        val teamIds = ArrayList<String?>()
        selectedTeams.forEach {
            teamIds.add(it.id)
        }
        // teams points to the same list object, so later in-place edits of selectedTeams appear
        // there at once, while tids changes only when this method runs again.
        topicUpload.teams = selectedTeams
        topicUpload.tids = teamIds.toJson().replace(" ", "")
    }

    private fun updateTopicIntroduce() {
        // The sheet cannot be dismissed by touching outside or pressing back, so only a button
        // closes it; the input starts with the current introduction and puts the cursor at its
        // end, or at 0 when it is null.
        MaterialDialog(this, BottomSheet(LayoutMode.WRAP_CONTENT))
                .show {
                    title(text = "话题介绍")
                    customView(R.layout.layout_comm_bottom_input)
                    cancelOnTouchOutside(false)
                    cancelable(false)
                    getCustomView().findViewById<EditText>(R.id.et_input).apply {
                        setText(topicUpload.introduce)
                        setSelection(topicUpload.introduce?.length ?: 0)
                    }
                    // Only the positive button saves the text, to both the summary label and
                    // topicUpload; the negative button discards the edit.
                    positiveButton {
                        getCustomView().findViewById<EditText>(R.id.et_input)
                                .apply {
                                    introduceTv.text = text.toString()
                                    topicUpload.introduce = text.toString()
                                }
                    }
                    negativeButton()
                    // Ties the dialog to the activity's lifecycle, so it is dismissed with the
                    // activity.
                    lifecycleOwner(this@TopicCreateActivity)

                }
    }

    /**
     * Assigned in binds; reading it before binds runs throws.
     */
    private lateinit var introduceTv: TextView
    var topicUpload = TopicUpload()
    override val layoutId: Int
        get() = R.layout.activity_topic_create

    /**
     * The container is created lazily, extends the parent container and adds topicModule, which
     * supplies the TopicViewModel resolved below.
     */
    override val kodein: Kodein = Kodein.lazy(false) {
        extend(parentKodein)
        import(topicModule)
    }
    private val mViewModel: TopicViewModel by instance<TopicViewModel>()

    @NeedsPermission(
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA
    )
    /**
     * Allows at most one image, allows camera capture and filters with GifSizeFilter; the picked
     * path returns under request code 100.
     */
    fun selectTopicCover() {
        Matisse.from(this)
                .choose(MimeType.ofImage(), false)
                .countable(true)
                .capture(true)
                .captureStrategy(
                        CaptureStrategy(true, "com.melvimex.sesame.fileprovider", "images")
                )
                .maxSelectable(1)
                .addFilter(
                        GifSizeFilter(
                                320,
                                320,
                                5 * Filter.K * Filter.K
                        )
                )
                .gridExpectedSize(resources.getDimensionPixelSize(R.dimen.grid_expected_size))
                .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                .thumbnailScale(0.85f)
                .imageEngine(MatisseGlideImageEngine())
                .showSingleMediaType(true)
                .forResult(100)
    }

    /**
     * Passing the results on to the two-argument overload lets the annotated grant, denial and
     * never-ask handlers run.
     */
    override fun onRequestPermissionsResult(
            requestCode: Int, permissions: Array<out String>, grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        // NOTE: delegate the permission handling to generated function
        onRequestPermissionsResult(requestCode, grantResults)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled pick leaves the cover and the team list as they were.
        if (resultCode != RESULT_OK) return
        when (requestCode) {
            100 -> {
                val select = Matisse.obtainPathResult(data)
                // A null or empty path list shows a warning and keeps the previous cover.
                if (select.isNullOrEmpty()) {

                    toastWaring(this, "选择的图片无效！")
                    return
                }
                iv_cover.visibility = View.VISIBLE
                iv_cover.tag = select[0]
                GlideApp.with(this)
                        .load(select[0])
                        .into(iv_cover)
                topicUpload.cover = select[0]
            }
            200 -> {
                @Suppress("UNCHECKED_CAST")
                val teamSelect = data?.getSerializableExtra("data") as ArrayList<Team>
                // A non-empty selection replaces every team after mTeam; an empty one keeps the
                // current list, and refreshTids still runs either way.
                if (!teamSelect.isNullOrEmpty()) {
                    selectedTeams.clear()
                    selectedTeams.add(mTeam!!)
                    selectedTeams.addAll(teamSelect)
                    mAdapter.notifyDataSetChanged()
                }
                refreshTids()
            }

        }
    }

    @OnPermissionDenied(
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA
    )
    /**
     * Runs when the user denies storage or camera permission; it only shows a warning, and the
     * picker stays closed.
     */
    fun permissionsDenied() {
        toastWaring(this, "你拒绝了相关权限")
    }

    /**
     * On camera never ask again.
     */
    @SuppressLint("InlinedApi")
    @OnNeverAskAgain(
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA
    )
    /**
     * Runs when permission was refused with "never ask again"; the toast sends the user to system
     * settings, since no prompt can appear.
     */
    fun onCameraNeverAskAgain() {
        toastWaring(this, "无法访问,如需要打开请在系统设置中开启相关权限")
    }
}
