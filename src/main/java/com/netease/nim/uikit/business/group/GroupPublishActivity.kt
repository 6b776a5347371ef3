/*
 * Runs the form that publishes a group sale: the seller picks goods, a cover, intro photos, a
 * start and end time, a tag and the group chats to post to, then previews or publishes. Form state
 * lives in `viewModel.groupSale`. Click handlers, picker results in `onActivityResult` and
 * `onTimeSelected` write into it. `buildGroupGoods` validates it, publishes it through
 * `uikitViewModel`, then sends it to the groups through `sendGroupMessage` and closes the screen.
 * One time picker serves both times, and the `start` flag decides which one a selection writes.
 * Tags are fetched at bind time, and the custom-tag entry is always appended last.
 */
package com.netease.nim.uikit.business.group

import android.Manifest
import android.content.Intent
import android.content.pm.ActivityInfo
import android.graphics.Color
import android.view.View

import androidx.lifecycle.Observer

import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.bigkoo.pickerview.view.TimePickerView
import com.melvimex.base.ext.OnBottomShellOnclick
import com.melvimex.base.ext.reactivex.clicksThrottleFirst
import com.melvimex.base.ext.showBottomShellItems
import com.melvimex.base.utils.GifSizeFilter
import com.melvimex.base.utils.MatisseGlideImageEngine
import com.melvimex.base.utils.toastWaring
import com.melvimex.base.view.activity.BaseBindingActivity
import com.melvimex.base.view.widget.photopicker.widget.BGASortableNinePhotoLayout
import com.melvimex.comm.arouter.IMKitRouter
import com.melvimex.comm.image.GlideHelper
import com.melvimex.comm.interceptor.LoginInterceptor
import com.melvimex.comm.manager.UserManager
import com.netease.nim.uikit.R
import com.netease.nim.uikit.api.NimUIKit
import com.netease.nim.uikit.business.contact.selector.activity.ContactSelectActivity
import com.netease.nim.uikit.databinding.ActivityGroupBuildBinding
import com.netease.nim.uikit.di.uikitModule
import com.netease.nim.uikit.viewmodels.UIKitViewModel
import com.uber.autodispose.AutoDispose
import com.zhihu.matisse.Matisse
import com.zhihu.matisse.MimeType
import com.zhihu.matisse.filter.Filter
import com.zhihu.matisse.internal.entity.CaptureStrategy

import java.util.ArrayList
import java.util.Calendar
import java.util.Date

import org.kodein.di.Kodein
import org.kodein.di.generic.instance

import permissions.dispatcher.NeedsPermission
import permissions.dispatcher.OnNeverAskAgain
import permissions.dispatcher.OnPermissionDenied
import permissions.dispatcher.RuntimePermissions

/**
 * PermissionsDispatcher generates `choicePhotoWrapperWithPermissionCheck` and the two-argument
 * `onRequestPermissionsResult` from the annotated methods below; the route extra makes the login
 * interceptor apply before opening.
 */
@RuntimePermissions
@Route(path = IMKitRouter.ACTIVITY_GROUP_BUILD, extras = LoginInterceptor.NEED_LOGIN)
class GroupPublishActivity : BaseBindingActivity<ActivityGroupBuildBinding, GroupPublishViewModel>(), BGASortableNinePhotoLayout.Delegate {

    override val layoutId: Int = R.layout.activity_group_build
    override val variableId = com.netease.nim.uikit.BR.viewModel
    /**
     * The container is built on first use from the parent container plus `uikitModule`, which is
     * where `uikitViewModel` below is resolved.
     */
    override val kodein: Kodein = Kodein.lazy {
        extend(parentKodein)
        import(uikitModule)
    }
    private val uikitViewModel: UIKitViewModel by instance()
    /**
     * Built lazily once and reused for both start and end time. It shows year, month, day, hour
     * and minute but not seconds, and tapping outside does not close it. Its earliest selectable
     * moment is the time the picker is first built, with no upper limit.
     */
    private val mTimePickerView: TimePickerView by lazy {
        TimePickerBuilder(this, OnTimeSelectListener { date, view ->
            onTimeSelected(date, view)
        }).setType(booleanArrayOf(true, true, true, true, true, false))
                .setCancelText("取消")
                .setSubmitText("确定")
                .setTitleSize(20)
                .setTitleText("")
                .setOutSideCancelable(false)
                .isCyclic(false)
                .setTitleColor(Color.BLACK)
                .setSubmitColor(Color.parseColor("#239479"))
                .setCancelColor(Color.parseColor("#9A9A9A"))
                .setTitleBgColor(Color.WHITE)
                .setBgColor(Color.WHITE)
                .setRangDate(Calendar.getInstance(), null)
                .setLabel("年", "月", "日", "时", "分", "秒")
                .isCenterLabel(true)
                .isDialog(false)
                .build()
    }
    /**
     * 参团开始时间
     */
    private var startDate: Calendar? = null

    /**
     * 参团结束时间
     */
    private var endDate: Calendar? = null
    /**
     * 自定义标签
     */
    private var isCustom: Boolean = false
    /**
     * Scoped to the activity's view model provider, so the binding's `viewModel` variable and this
     * instance are the same object.
     */
    override fun bindViewModel(): GroupPublishViewModel {
        return getActivityViewModelProvider(this).get(GroupPublishViewModel::class.java)
    }

    /**
     * Tags are preloaded quietly with no loading popup, so the tag sheet usually has data on first
     * tap.
     */
    override fun binds() {
        initViews()
        initClickEvents()
        obtainTags()
    }

    /**
     * Pass `loading` as true only when the user is waiting, so the popup is shown and dismissed in
     * pairs. On success the list is replaced, not appended, and the custom entry is added last.
     * For example, server tags a and b become [a, b, 自定义]. On failure `tags` keeps its old
     * contents.
     */
    private fun obtainTags(loading: Boolean = false) {
        if (loading)
            loadingPopup.show()
        // A successful load does not open the tag sheet; after a user-triggered load, the sheet
        // appears on the next tap.
        uikitViewModel.obtainGroupTags({
            if (loading)
                loadingPopup.dismiss()
            tags.clear()
            it.forEach {
                tags.add(it.tag)
            }
            tags.add("自定义")
        }, {
            if (loading)
                loadingPopup.dismiss()
            showError(it)
        })

    }

    /**
     * Holds the selected team ids. The same list backs `mTeamAdapter` and is passed as the
     * selector's preselection, so it must be changed in place rather than reassigned.
     */
    private val mApplyTeams = arrayListOf<String>()
    private val mTeamAdapter = GroupApplyTeamAdapter(mApplyTeams)

    private fun initViews() {
        mBinding.rvTeams.adapter = mTeamAdapter
        GlideHelper.showUserAvatar(this, mBinding.ivAvatar, UserManager.INSTANCE.avatar ?: "")
        mBinding.tvUserName.text = UserManager.INSTANCE.name
        // Each emitted goods value is rendered into the form and its cover image is shown. `it!!`
        // means a null emission would crash.
        mSharedViewModel.mGroupGoods.observe(this, Observer {
            viewModel.renderGroupGoods(it!!)
            GlideHelper.showUri(this, mBinding.ivCover, it.cover)
        })
    }

    /**
     * Every button is throttled to its first click in a window and disposed with the activity's
     * scope, so double taps don't publish twice.
     */
    private fun initClickEvents() {
        mBinding.btnBuild.clicksThrottleFirst()
                .`as`(AutoDispose.autoDisposable<Unit>(scopeProvider))
                .subscribe {
                    buildGroupGoods()
                }
        mBinding.btnPreview.clicksThrottleFirst()
                .`as`(AutoDispose.autoDisposable<Unit>(scopeProvider))
                .subscribe {
                    preview()
                }
        mBinding.ivChooseGoods.clicksThrottleFirst()
                .`as`(AutoDispose.autoDisposable<Unit>(scopeProvider))
                .subscribe {
                    ARouter.getInstance().build("/mall/tabs")
                            .withInt("tab", 0)
                            .withBoolean("fromGroup", true)
                            .navigation()
                }
        mBinding.cardGroupTeam.clicksThrottleFirst()
                .`as`(AutoDispose.autoDisposable<Unit>(scopeProvider))
                .subscribe {
                    applyTeams()
                }
        mBinding.rlStartTime.clicksThrottleFirst()
                .`as`(AutoDispose.autoDisposable<Unit>(scopeProvider))
                .subscribe {
                    // The flag must be set before `show()` so `onTimeSelected` knows which date to
                    // write. An earlier choice is preloaded into the picker.
                    start = true
                    startDate?.apply {
                        mTimePickerView.setDate(startDate)
                    }
                    mTimePickerView.show()
                }
        mBinding.rlEndTime.clicksThrottleFirst()
                .`as`(AutoDispose.autoDisposable<Unit>(scopeProvider))
                .subscribe {
                    // An end time can only be picked after a start time exists on the model.
                    if (viewModel.groupSale.get()?.startTime == null) {
                        toastWaring("请选择开始时间")
                        return@subscribe
                    }
                    start = false
                    endDate?.apply {
                        mTimePickerView.setDate(endDate)
                    }
                    mTimePickerView.show()
                }
        mBinding.ivExchangePic.clicksThrottleFirst()
                .`as`(AutoDispose.autoDisposable<Unit>(scopeProvider))
                .subscribe {
                    // The cover uses its own request code and allows one image, so
                    // `onActivityResult` can tell it apart from intro photos.
                    choicePhotoWrapperWithPermissionCheck(RC_CHOOSE_PHOTO_COVER, 1)
                }
        mBinding.rlChooseTag.clicksThrottleFirst()
                .`as`(AutoDispose.autoDisposable<Unit>(scopeProvider))
                .subscribe {
                    chooseTag()
                }
        mBinding.tvService.clicksThrottleFirst()
                .`as`(AutoDispose.autoDisposable<Unit>(scopeProvider))
                .subscribe {
                    obtainGroupProtocol()
                }
        mBinding.ninePhoto.setDelegate(this)
    }

    /**
     * Position of the chosen tag, or -1 before any choice. It is passed to the sheet as the
     * current selection.
     */
    private var index = -1

    private fun chooseTag() {
        // With no tags loaded yet, this retries the fetch with a popup and returns without opening
        // the sheet.
        if (tags.isEmpty()) {
            obtainTags(true)
            return
        }
        showBottomShellItems(tags, index, object : OnBottomShellOnclick {
            override fun onItemClick(position: Int) {
                index = position
                mBinding.tvChooseTag.text = tags[position]
                viewModel.groupSale.get()?.tag = tags[position]
                // Only the last position is the custom entry. With [a, b, 自定义], position 2 shows
                // the custom input and sets `isCustom`; positions 0 and 1 hide it.
                mBinding.rlCustomTag.visibility = if (position == tags.size - 1) {
                    isCustom = true
                    View.VISIBLE
                } else {
                    isCustom = false
                    View.GONE
                }
            }
        })
    }

    private fun buildGroupGoods() {
        // Both checks run first, and each toasts its own message, so nothing is sent while the
        // form is incomplete.
        if (!checkGroupGoods() || !checkBuildParameters()) return
        if (viewModel.groupSale.get() == null)
            return
        loadingPopup.show()
        // Intro paths are read from the photo layout at send time, so deletes and reorders in the
        // layout are what gets published.
        val data = mBinding.ninePhoto.data
        viewModel.groupSale.get()?.let {
            it.localGroupInfoImgPath = data
        }
        // When the custom entry was chosen, the typed custom tag is sent instead of the 自定义
        // placeholder stored in `tag`.
        val tag = if (isCustom) viewModel.groupSale.get()!!.customTag else viewModel.groupSale.get()!!.tag
        // The loading popup stays up through both publishing and group messaging. Only the error
        // callback here or `sendGroupMessage` dismisses it.
        uikitViewModel.publishGroupSale(viewModel.groupSale.get()!!, tag, {
            sendGroupMessage(it)
        }, {
            loadingPopup.dismiss()
            showError(it)
        })
    }

    /**
     * On success the activity finishes; on failure it stays open, so the user can retry.
     */
    private fun sendGroupMessage(groupSale: GroupSale) {
        viewModel.sendMessage(groupSale, {
            loadingPopup.dismiss()
            finish()
        }, {
            showError(it)
            loadingPopup.dismiss()
        })
    }


    private var groupInfoDialog: GroupInfoDialog? = null
    /**
     * Runs the same validation as publishing. The dialog is created once and reused for later
     * previews.
     */
    private fun preview() {
        if (!checkGroupGoods() || !checkBuildParameters()) return
        if (groupInfoDialog == null) {
            groupInfoDialog = GroupInfoDialog(this, 0, null, null, {}, {})
        }
        val data = mBinding.ninePhoto.data
        viewModel.groupSale.get()?.let {
            it.localGroupInfoImgPath = data
        }

        // The write goes into the same `groupSale` object that publishing later sends, so a
        // preview also sets `sold` to "0" there.
        viewModel.groupSale.get()?.sold = "0"

        groupInfoDialog?.popGroupInfo(viewModel.groupSale.get())
    }


    /**
     * 只检查商品是否选择
     * @return Boolean
     */
    private fun checkGroupGoods(): Boolean {
        // Fails when no model exists or no goods id was set, for example before any goods were
        // chosen.
        if (viewModel.groupSale.get() != null && viewModel.groupSale.get()!!.goodId != null) {
            return true
        }
        toastWaring("请选择商品")
        return false
    }

    /**
     * Checks run in screen order, and the first failure toasts and returns false. A null model
     * returns true here, because the callers stop on it elsewhere: `checkGroupGoods` fails and
     * `buildGroupGoods` returns early.
     */
    private fun checkBuildParameters(): Boolean {
        viewModel.groupSale.get()?.let {
            if (!mBinding.cbProtocol.isChecked) {
                toastWaring("请同意群接龙用户协议")
                return false
            }
            if (it.goodId == null) {
                toastWaring("请选择商品")
                return false
            }
            if (it.title.isNullOrEmpty()) {
                toastWaring("请输入商品名称")
                return false
            }
            // Quantity must be 1 to 10000. For example, "0" and "10001" are rejected and "500"
            // passes.
            if (it.total.isNullOrEmpty() || Integer.parseInt(it.total) == 0 || Integer.parseInt(it.total) > 10000) {
                toastWaring("商品数量范围1~10000")
                return false
            }
            // A price that is not a number becomes 0f and is rejected like zero. For example,
            // "abc" and "0.0" fail and "9.9" passes.
            if (it.marketPrice.isNullOrEmpty() || (it.marketPrice?.toFloatOrNull() ?: 0f) == 0f) {
                toastWaring("请输入正确的商品市场价")
                return false
            }
            if (it.groupPrice.isNullOrEmpty() || (it.groupPrice?.toFloatOrNull() ?: 0f) == 0f) {
                toastWaring("请输入正确的商品拼团价")
                return false
            }
            if (it.limit.isNullOrEmpty() || Integer.parseInt(it.limit) == 0) {
                toastWaring("请输入限购数量")
                return false
            }
            if (it.intro.isNullOrEmpty()) {
                toastWaring("请输入拼团说明")
                return false
            }
            if (it.startTime == null) {
                toastWaring("请选择开始时间")
                return false
            }
            if (it.endTime == null) {
                toastWaring("请选择结束时间")
                return false
            }

            if (it.teams.isEmpty()) {
                toastWaring("请选择需要发送的群聊")
                return false
            }

            if (it.tag.isNullOrEmpty()) {
                toastWaring("请选择对应标签")
                return false
            }

            // Compares against the same literal that `obtainTags` appends as the last tag.
            if (it.tag == "自定义") {
                if (it.customTag.isNullOrEmpty()) {
                    toastWaring("请输入自定义标签")
                    return false
                }
            }
            return true
        }
        return true
    }

    /**
     * Filled only by `obtainTags`. When non-empty, its last element is the custom entry.
     */
    private val tags = arrayListOf<String>()


    /**
     * Opens the image-only picker with camera capture through the app's file provider, at most
     * `count` selections, a size filter for GIFs and portrait orientation. The result returns
     * under `requestCode`.
     */
    @NeedsPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
    fun choicePhotoWrapper(requestCode: Int, count: Int) {
        Matisse.from(this).choose(MimeType.ofImage(), false)
                .countable(true)
                .capture(true)
                .captureStrategy(CaptureStrategy(true, "com.melvimex.sesame.fileprovider", "images"))
                .maxSelectable(count)
                .addFilter(GifSizeFilter(320, 320, 5 * Filter.K * Filter.K)).gridExpectedSize(resources.getDimensionPixelSize(R.dimen.grid_expected_size))
                .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                .thumbnailScale(0.85f)
                .imageEngine(MatisseGlideImageEngine())
                .showSingleMediaType(true)
                .forResult(requestCode)
    }

    /**
     * Forwards results to the generated dispatcher, which calls the picker, `permissionsDenied` or
     * `onCameraNeverAskAgain`.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String?>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        onRequestPermissionsResult(requestCode, grantResults)
    }

    override fun onClickNinePhotoItem(sortableNinePhotoLayout: BGASortableNinePhotoLayout?, view: View?, position: Int, model: String?, models: ArrayList<String>?) {


    }

    override fun onNinePhotoItemExchanged(sortableNinePhotoLayout: BGASortableNinePhotoLayout?, fromPosition: Int, toPosition: Int, models: ArrayList<String>?) {

    }

    override fun onClickDeleteNinePhotoItem(sortableNinePhotoLayout: BGASortableNinePhotoLayout?, view: View?, position: Int, model: String?, models: ArrayList<String>?) {

        // The removed path disappears from the layout's data. Build and preview reread that data,
        // so the model follows.
        mBinding.ninePhoto.removeItem(position)
    }

    /**
     * Intro photos allow up to 9 per pick and are appended to the layout in `onActivityResult`.
     */
    override fun onClickAddNinePhotoItem(sortableNinePhotoLayout: BGASortableNinePhotoLayout?, view: View?, position: Int, models: ArrayList<String>?) {
        choicePhotoWrapperWithPermissionCheck(RC_CHOOSE_PHOTO_INTRO, 9)
    }

    /**
     * Multi-selects group chats with the current ones preselected. Request code 2 is matched in
     * `onActivityResult`.
     */
    private fun applyTeams() {
        val option = ContactSelectActivity.Option()
        option.title = "同步到我的群聊"
        option.type = ContactSelectActivity.ContactSelectType.TEAM
        option.alreadySelectedAccounts = mApplyTeams
        option.multi = true
        option.showContactSelectArea = true
        NimUIKit.startContactSelector(this@GroupPublishActivity, option, 2)
    }

    /**
     * Results are handled only when the picker returned OK; a cancelled pick leaves the form
     * unchanged.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == RESULT_OK) {
            when (requestCode) {
                RC_CHOOSE_PHOTO_INTRO -> {
                    val obtainPathResult = Matisse.obtainPathResult(data)
                    if (obtainPathResult != null && obtainPathResult.size > 0) {
                        // The layout accumulates all picks, while the model gets only this batch.
                        // Build and preview overwrite it with the full layout list.
                        mBinding.ninePhoto.addMoreData(obtainPathResult as ArrayList<String>)
                        viewModel.groupSale.get()?.localGroupInfoImgPath = obtainPathResult
                    }
                }
                RC_CHOOSE_PHOTO_COVER -> {
                    val obtainPathResult = Matisse.obtainPathResult(data)
                    // The cover takes only the first returned path.
                    if (obtainPathResult.size > 0) {
                        GlideHelper.showPic(this, mBinding.ivCover, obtainPathResult[0])
                        viewModel.groupSale.get()?.localCoverPath = obtainPathResult[0]
                    }
                }
                2 -> {
                    // The selection replaces the old one everywhere: the backing list, the adapter
                    // and the model's `teams`.
                    val teams = data!!.getStringArrayListExtra(ContactSelectActivity.RESULT_DATA)
                    mApplyTeams.clear()
                    mApplyTeams.addAll(teams)
                    mTeamAdapter.setNewData(teams)
                    viewModel.groupSale.get()?.apply {
                        this.teams?.clear()
                        this.teams?.addAll(teams)
                    }
                }
            }
        }
    }


    /**
     * True while the start row opened the picker, false for the end row.
     */
    private var start = true
    /**
     * The chosen date is kept in a `Calendar` so reopening the picker starts from it. The view
     * model gets the raw `Date`. A `Calendar` is created only on the first pick and updated
     * afterwards.
     */
    internal fun onTimeSelected(date: Date, v: View?) {
        if (this.start) {
            if (startDate == null) startDate = Calendar.getInstance()
            startDate?.apply {
                this.time = date
            }
            viewModel.resetStartTime(date)
        } else {
            if (endDate == null) endDate = Calendar.getInstance()
            endDate?.apply {
                this.time = date
            }
            viewModel.resetEndTime(date)
        }
    }


    /**
     * Loads the group-chain agreement with a popup, then opens its content in the in-app web view
     * under route type 2.
     */
    private fun obtainGroupProtocol() {
        loadingPopup.show()
        uikitViewModel.obtainGroupProtocol({
            loadingPopup.dismiss()
            ARouter.getInstance().build("/user/webview")
                    .withString("title", "群接龙用户协议")
                    .withString("uri", it.content)
                    .withInt("type", 2)
                    .navigation()
        }, {
            loadingPopup.dismiss()
            showError(it)
        })
    }


    /**
     * Shown when storage permission is refused this time; the picker does not open.
     */
    @OnPermissionDenied(Manifest.permission.WRITE_EXTERNAL_STORAGE)
    fun permissionsDenied() {
        toastWaring("你拒绝了相关权限")
    }

    /**
     * Shown when the user chose never to be asked again; only system settings can grant it then.
     */
    @OnNeverAskAgain(Manifest.permission.WRITE_EXTERNAL_STORAGE)
    fun onCameraNeverAskAgain() {
        toastWaring("无法访问,如需要打开请在系统设置中开启相关权限")
    }


    /**
     * Cover and intro codes keep the two image picks apart in `onActivityResult`; the group
     * selector uses the literal 2 instead.
     */
    companion object {
        private const val RC_CHOOSE_PHOTO_COVER = 101
        private const val RC_CHOOSE_PHOTO_INTRO = 102
        const val REQUEST_SHARE_GROUP = 103
    }
}
