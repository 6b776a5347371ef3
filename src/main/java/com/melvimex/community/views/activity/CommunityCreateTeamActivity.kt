/*
 * Lets the user name a new team, optionally pick and crop a square avatar, then create the team
 * through the view model and open its chat session. Button and avatar clicks are throttled and
 * disposed with the activity's scope. The avatar goes through several steps: the click runs the
 * permission-check extension, then the Matisse picker, then onActivityResult hands the picked file
 * to UCrop, and the crop result is written into teamBuilder and shown as a preview. teamBuilder is
 * the shared state: the crop result sets its path, and checkParameter sets its name and
 * introduction just before build.
 */
package com.melvimex.community.views.activity

import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.widget.EditText
import androidx.core.net.toFile
import androidx.core.net.toUri
import com.alibaba.android.arouter.facade.annotation.Route
import com.melvimex.base.ext.reactivex.clicksThrottleFirst
import com.melvimex.base.image.GlideApp
import com.melvimex.base.utils.GifSizeFilter
import com.melvimex.base.utils.MatisseGlideImageEngine
import com.melvimex.base.utils.toastWaring
import com.melvimex.base.view.activity.BaseActivity
import com.melvimex.base.view.widget.roundimage.RoundedImageView
import com.melvimex.comm.arouter.CommunityRouter
import com.melvimex.community.R
import com.melvimex.community.di.communityKodeinModule
import com.melvimex.community.entity.TeamRequest
import com.melvimex.community.viewmodels.CommunityIMViewModel
import com.netease.nim.uikit.api.NimUIKit
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.RequestCallback
import com.netease.nimlib.sdk.msg.MessageBuilder
import com.netease.nimlib.sdk.msg.MsgService
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum
import com.uber.autodispose.AutoDispose
import com.yalantis.ucrop.UCrop
import com.zhihu.matisse.Matisse
import com.zhihu.matisse.MimeType
import com.zhihu.matisse.filter.Filter
import com.zhihu.matisse.internal.entity.CaptureStrategy
import java.io.File
import mehdi.sakout.fancybuttons.FancyButton
import org.kodein.di.Kodein
import org.kodein.di.generic.instance

/**
 * Request code for the Matisse picker; crop results come back under UCrop.REQUEST_CROP and are
 * handled in the same onActivityResult.
 */
private const val REQUEST_CODE_CHOOSE = 1

@Route(path = CommunityRouter.ACTIVITY_CREATE_TEAM)
class CommunityCreateTeamActivity : BaseActivity() {

    /**
     * Kept for the whole life of the screen, so a later crop replaces an earlier avatar path, and
     * name and introduction are overwritten on every create attempt.
     */
    private val teamBuilder = TeamRequest.Builder()

    override val layoutId: Int
        get() = R.layout.activity_community_create_team

    /**
     * Built lazily on top of the parent container with the community module added; mViewModel is
     * resolved from it on first use.
     */
    override val kodein: Kodein = Kodein.lazy {
        extend(parentKodein)
        import(communityKodeinModule)
    }

    private val mViewModel: CommunityIMViewModel by instance()

    override fun binds() {
        setAppTitle("新建群聊")
        findViewById<FancyButton>(R.id.btn_create)
            .clicksThrottleFirst()
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe {
                createTeam()
            }
        findViewById<RoundedImageView>(R.id.iv_avatar)
            .clicksThrottleFirst()
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe {
                choicePhotoWrapperWithPermissionCheck()
            }
    }


    /**
     * Nothing happens unless checkParameter passes. The value the success callback receives is
     * used as the team session id, both to open the chat and to address the tip message. The
     * failure path only hides the loading popup and shows the error.
     */
    private fun createTeam() {
        if (checkParameter()) {
            loadingPopup.show()
            mViewModel.createTeam(teamBuilder.build(), {
                loadingPopup.dismiss()
                NimUIKit.startTeamSession(this, it)
                val message = MessageBuilder.createTipMessage(it, SessionTypeEnum.Team)
                message.content = "创建了群组"
                NIMClient.getService(MsgService::class.java)
                    .sendMessage(message, true)
                    .setCallback(object : RequestCallback<Void> {
                        override fun onSuccess(result: Void?) {

                        }

                        override fun onFailed(code: Int) {

                        }

                        override fun onException(exception: Throwable?) {

                        }

                    })
                // Runs right after sendMessage is issued, not from its callback, so the screen
                // closes whatever the send outcome is.
                finish()
            }, {
                loadingPopup.dismiss()
                showError(it)
            })
        }
    }

    /**
     * As a side effect, this copies both trimmed fields into the builder. Only the name is
     * required: for example, "   " trims to empty, so the name field's hint is shown as the
     * warning and false is returned. An empty introduction passes.
     */
    private fun checkParameter(): Boolean {
        teamBuilder.name = findViewById<EditText>(R.id.et_team_name).text.trim().toString()
        teamBuilder.introduce = findViewById<EditText>(R.id.et_team_intro).text.trim().toString()
        if (teamBuilder.name.isNullOrEmpty()) {
            toastWaring(this, findViewById<EditText>(R.id.et_team_name).hint.toString())
            return false
        }
        return true
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results that are not RESULT_OK, such as a cancelled pick or crop, are ignored.
        if (resultCode == Activity.RESULT_OK) when (requestCode) {
            REQUEST_CODE_CHOOSE -> {
                val result = Matisse.obtainPathResult(data)
                // Only the first path is read; maxSelectable(1) in choicePhotoWrapper allows just
                // one pick.
                val inputPath = File(result[0])
                // The timestamp makes each crop write a new file in cacheDir. The crop is fixed at
                // 1:1 and at most 400x400.
                val outputPath = File(cacheDir, "CROPED_FILE${System.currentTimeMillis()}.jpg")
                UCrop.of(inputPath.toUri(), outputPath.toUri())
                    .withAspectRatio(1f, 1f)
                    .withMaxResultSize(400, 400)
                    .start(this)
            }
            UCrop.REQUEST_CROP -> {
                val uri = UCrop.getOutput(data!!)
                val file = uri?.toFile()
                // The path is set only when the cropped file exists; otherwise any earlier path
                // stays, while the preview still loads the uri.
                if (file?.exists() == true) {
                    teamBuilder.path = file.absolutePath

                }
                GlideApp.with(this).load(uri).into(findViewById<RoundedImageView>(R.id.iv_avatar))
            }
        }
    }

    /**
     * The two-argument call is the dispatcher extension, which handles the picker's permission
     * request code.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Hands the result to the permission dispatcher extension
        onRequestPermissionsResult(requestCode, grantResults)
    }

    /**
     * Reached only once storage and camera permissions are held, either directly or through the
     * dispatcher. It opens a single-image picker that can also capture a photo through the file
     * provider.
     */
    fun choicePhotoWrapper() {
        Matisse.from(this)
            .choose(MimeType.ofImage(), false)
            .countable(false)
            .capture(true)
            .captureStrategy(CaptureStrategy(true, "com.melvimex.sesame.fileprovider", "images"))
            .maxSelectable(1)
            .addFilter(GifSizeFilter(320, 320, 5 * Filter.K * Filter.K))
            .gridExpectedSize(resources.getDimensionPixelSize(R.dimen.grid_expected_size))
            .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
            .thumbnailScale(0.85f)
            .imageEngine(MatisseGlideImageEngine())
            .showSingleMediaType(true)
            .forResult(REQUEST_CODE_CHOOSE)
    }

    /**
     * Called by the dispatcher when the permission is denied but the system would still show a
     * rationale.
     */
    fun permissionsDenied(){
        toastWaring(this,"你拒绝了相关权限")
    }

    /**
     * Called when the permission is denied and no rationale would be shown, so the user can only
     * grant it in system settings.
     */
    fun onCameraNeverAskAgain(){
        toastWaring(this,"无法访问,如需要打开请在系统设置中开启相关权限")
    }
}
