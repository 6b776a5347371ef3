/*
 * Lets a logged-in user view and edit their profile. The cached UserManager record is drawn first.
 * Nickname, email, gender and avatar edits each send a one-entry map, keyed by the companion
 * constants, to ProfileViewModel.updateUser, and each resulting update state redraws the screen.
 * The avatar path runs from a bottom menu through a permission check, then the Matisse picker,
 * then a square UCrop crop, and ends by uploading the cropped file's path. WeChat binding goes
 * through the injected PayService: its result stream toggles a loading popup and hands the
 * returned string to bindWechatOpenId.
 */
package com.melvimex.user.views

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
import android.net.Uri
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.net.toFile

import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.request.RequestOptions
import com.melvimex.base.ext.OnBottomShellOnclick
import com.melvimex.base.ext.reactivex.clicksThrottleFirst
import com.melvimex.base.ext.showBottomShell
import com.melvimex.base.ext.showCenterItems
import com.melvimex.base.ext.showMaterialInputDialog
import com.melvimex.base.http.entity.UserInfo
import com.melvimex.base.image.GlideApp
import com.melvimex.base.image.XpopImageLoaderImpl
import com.melvimex.base.utils.GifSizeFilter
import com.melvimex.base.utils.MatisseGlideImageEngine
import com.melvimex.base.utils.RxSchedulers
import com.melvimex.base.utils.toastWaring
import com.melvimex.base.view.activity.BaseActivity
import com.melvimex.base.view.widget.LoadingDialog
import com.melvimex.base.view.widget.roundimage.RoundedImageView
import com.melvimex.base.viewstate.BaseUploadViewState
import com.melvimex.base.viewstate.CommViewState
import com.melvimex.comm.arouter.PayService
import com.melvimex.comm.arouter.UserRouter
import com.melvimex.comm.entity.QRCodeEntity
import com.melvimex.comm.interceptor.LoginInterceptor
import com.melvimex.comm.manager.UserManager
import com.melvimex.user.R
import com.melvimex.user.di.profileKodeinModule
import com.melvimex.user.viewmodel.ProfileViewModel
import com.lxj.xpopup.XPopup
import com.uber.autodispose.AutoDispose
import com.yalantis.ucrop.UCrop
import com.zhihu.matisse.Matisse
import com.zhihu.matisse.MimeType
import com.zhihu.matisse.filter.Filter
import com.zhihu.matisse.internal.entity.CaptureStrategy

import java.io.File
import java.util.HashMap

import org.kodein.di.Kodein
import org.kodein.di.generic.instance

import permissions.dispatcher.NeedsPermission
import permissions.dispatcher.OnNeverAskAgain
import permissions.dispatcher.OnPermissionDenied
import permissions.dispatcher.RuntimePermissions

/**
 * The LoginInterceptor extra on this route makes navigation here require a logged-in user.
 */
@Route(path = UserRouter.ACTIVITY_PROFILE_EDIT, extras = LoginInterceptor.NEED_LOGIN)
@RuntimePermissions()
class ProfileActivity : BaseActivity() {

    /**
     * Built lazily so it can extend the parent container; mViewModel below is resolved from this
     * container with the profile module added.
     */
    override val kodein: Kodein = Kodein.lazy(false) {
        extend(parentKodein, false)
        import(profileKodeinModule)
    }

    init {
        ARouter.getInstance().inject(this)
    }

    /**
     * Created only on first use, by the first WeChat loading state; touching outside cannot close
     * it, so it stays until a non-loading state dismisses it.
     */
    private val loadingPop by lazy {
        XPopup.Builder(this)
                .hasShadowBg(false)
                .dismissOnTouchOutside(false)
                .asCustom(LoadingDialog(this))
    }

    override val layoutId = R.layout.fragment_profile_edit

    private val mViewModel: ProfileViewModel by instance()

    /**
     * Filled by ARouter injection; the click handler tolerates null, but binds dereferences it
     * with !!, so it must be set by the time binds runs.
     */
    @JvmField
    @Autowired
    var wechatService: PayService? = null

    /**
     * Draws the cached user, then wires every row; each click stream is throttled and disposed
     * through scopeProvider.
     */
    override fun binds() {
        showProfile(UserManager.INSTANCE)

        findViewById<RoundedImageView>(R.id.iv_avatar).clicksThrottleFirst()
                .`as`(AutoDispose.autoDisposable<Unit>(scopeProvider)).subscribe {
            // The current avatar URL is passed so the "view large" option shows the same image.
            showAvatarDialog(UserManager.INSTANCE.avatar)
        }

        findViewById<TextView>(R.id.tv_name).clicksThrottleFirst()
                .`as`(AutoDispose.autoDisposable<Unit>(scopeProvider)).subscribe {
            showNicknameModifyDialog()
        }

        findViewById<LinearLayout>(R.id.ll_bind_wechat).clicksThrottleFirst()
                .`as`(AutoDispose.autoDisposable<Unit>(scopeProvider)).subscribe {
            wechatService?.requestLogin(this)
        }

        findViewById<LinearLayout>(R.id.ll_email).clicksThrottleFirst()
                .`as`(AutoDispose.autoDisposable<Unit>(scopeProvider)).subscribe {
            showEmailModifyDialog()
        }

        findViewById<LinearLayout>(R.id.ll_gender).clicksThrottleFirst()
                .`as`(AutoDispose.autoDisposable<Unit>(scopeProvider)).subscribe {
            showGenderModifyDialog()
        }

        findViewById<LinearLayout>(R.id.ll_house).clicksThrottleFirst()
                .`as`(AutoDispose.autoDisposable<Unit>(scopeProvider)).subscribe {
            ARouter.getInstance().build("/mall/house").navigation()
        }

        findViewById<LinearLayout>(R.id.ll_qr_code).clicksThrottleFirst()
                .`as`(AutoDispose.autoDisposable<Unit>(scopeProvider)).subscribe {
            // Opens the QR screen with the user's own code built by QRCodeEntity.buildSelfCode.
            ARouter.getInstance().build("/user/qr_code_build")
                    .withParcelable("qr",QRCodeEntity.buildSelfCode())
                    .navigation()
        }

        // The QR row stays hidden unless the shared view model reports IM support; a GONE row
        // cannot be clicked, so its subscription above never fires then.
        findViewById<LinearLayout>(R.id.ll_qr_code).apply {
            visibility = if (mSharedViewModel.supportIM()) {
                View.VISIBLE
            } else {
                View.GONE
            }

        }




        // Update results are switched to the UI thread before they touch views.
        mViewModel.observeUpdateViewState()
                .observeOn(RxSchedulers.ui)
                .`as`(AutoDispose.autoDisposable<BaseUploadViewState<UserInfo>>(scopeProvider))
                .subscribe(this::onUserNextState)

        wechatService!!.payResult()
                .observeOn(RxSchedulers.ui)
                .`as`(AutoDispose.autoDisposable<CommViewState<String>>(scopeProvider))
                .subscribe(this::onWechatNextState)
    }

    /**
     * A loading state shows the popup; any other state dismisses it, then shows an error and binds
     * the returned open id, so one state can do both.
     */
    private fun onWechatNextState(state: CommViewState<String>) {
        if (!state.loading) {
            loadingPop.dismiss()

            state.error?.run { showError(this) }

            state.data?.run { mViewModel.bindWechatOpenId(this) }
        } else {
            loadingPop.show()
        }
    }


    /**
     * Limited to one image, with camera capture written through the given file provider; GIFs must
     * pass a 320×320 and 5 × 1024 × 1024 byte filter, and the choice returns under
     * RC_CHOOSE_PHOTO.
     */
    @NeedsPermission(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)
    fun choicePhotoWrapper() {
        Matisse.from(this)
                .choose(MimeType.ofImage(), false)
                .countable(false)
                .capture(true)
                .captureStrategy(CaptureStrategy(true, "com.melvimex.sesame.fileprovider", "images"))
                .maxSelectable(1)
                .addFilter(GifSizeFilter(320, 320, 5 * Filter.K * Filter.K))
                .gridExpectedSize(resources.getDimensionPixelSize(R.dimen.grid_expected_size))
                .restrictOrientation(SCREEN_ORIENTATION_PORTRAIT)
                .thumbnailScale(0.85f)
                .imageEngine(MatisseGlideImageEngine())
                .showSingleMediaType(true)
                .forResult(RC_CHOOSE_PHOTO)
    }

    /**
     * Shows a warning that the permissions were refused.
     */
    @OnPermissionDenied(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)
    fun permissionsDenied() {
        toastWaring(this, "你拒绝了相关权限")
    }

    /**
     * Shows a warning telling the user to enable the permissions in system settings.
     */
    @OnNeverAskAgain(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)
    fun onCameraNeverAskAgain() {
        toastWaring(this, "无法访问,如需要打开请在系统设置中开启相关权限")
    }

    /**
     * Loading states are ignored; a finished state may carry new data to redraw, errors to show,
     * or both.
     */
    private fun onUserNextState(state: BaseUploadViewState<UserInfo>) {
        if (!state.loading) {
            state.data?.run { showProfile(this) }

            state.errors?.run { showError(this) }
        }
    }

    /**
     * Fills every view from one UserInfo, for both the cached user and each update result.
     */
    private fun showProfile(user: UserInfo) {
        GlideApp.with(this)
                .load(user.avatar)
                .placeholder(R.mipmap.ic_avatar_default)
                .apply(RequestOptions.bitmapTransform(CircleCrop()))
                .into(findViewById<RoundedImageView>(R.id.iv_avatar))

        findViewById<TextView>(R.id.tv_name).text = user.name

        findViewById<TextView>(R.id.tv_phone).text = user.phone

        // An empty WeChat nickname shows "not yet bound" instead.
        findViewById<TextView>(R.id.tv_wechat_nickname).text = if (user.wxNick.isEmpty()) "暂未绑定" else user.wxNick

        findViewById<TextView>(R.id.tv_email).text = user.email

        // Only gender 1 shows the female label; every other value, 0 included, shows male.
        findViewById<TextView>(R.id.tv_gender).text = if (user.gender == 1) "女" else "男"
    }


    /**
     * Only RESULT_OK is handled, so a cancelled pick or crop leaves the profile unchanged.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {

                RC_CHOOSE_PHOTO -> {
                    // maxSelectable(1) means index 0 is the only chosen path.
                    val list = Matisse.obtainPathResult(data)

                    // The crop output goes to cacheDir as avatar_file plus the current
                    // milliseconds and ".jpg", so each crop gets a new name; the result is square
                    // and at most 400 by 400.
                    UCrop.of(Uri.fromFile(File(list[0])), Uri.fromFile(File(cacheDir, "$CROPED_FILE_NAME${System.currentTimeMillis()}.jpg")))
                            .withAspectRatio(1f, 1f)
                            .withMaxResultSize(400, 400)
                            .start(this)
                }
                // the cropped image is uploaded as the new avatar
                UCrop.REQUEST_CROP -> {
                    // The upload goes ahead only if UCrop returned an output URI and that file
                    // exists; the server key is AVATAR and the value is the local absolute path.
                    UCrop.getOutput(data!!)?.toFile()
                            ?.takeIf {
                        it.exists()
                    }?.run {
                        mViewModel.updateUser(HashMap<String, Any>().apply {
                            this[AVATAR] = this@run.absolutePath
                        })
                    }
                }
            }
        }
    }


    private fun showNicknameModifyDialog() {
        // The dialog is prefilled with the current nickname, and the input is trimmed before it is
        // sent.
        showMaterialInputDialog("修改昵称", "", "", UserManager.INSTANCE.name, 10) { _, input ->
            mViewModel.updateUser(HashMap<String, Any>().apply {
                this[NICKNAME] = input.toString().trim()
            })
        }
    }

    private fun showEmailModifyDialog() {
        // Prefilled with the current email; the trimmed input is sent under EMAIL.
        showMaterialInputDialog("修改邮箱", "", "", UserManager.INSTANCE.email, 20) { _, input ->
            mViewModel.updateUser(HashMap<String, Any>().apply {
                this[EMAIL] = input.toString().trim()
            })
        }
    }

    private fun showGenderModifyDialog() {
        // The chosen list index is sent as the gender value, so index 1 later reads as female in
        // showProfile.
        showCenterItems("选择性别", R.array.genders, object : OnBottomShellOnclick {
            override fun onItemClick(position: Int) {
                mViewModel.updateUser(HashMap<String, Any>().apply {
                    this[GENDER] = position
                })
            }
        })
    }

    private fun showAvatarDialog(url: String) {
        // Position 0 opens the large viewer and 1 starts the photo pick behind the permission
        // check; any other position does nothing.
        showBottomShell(R.array.array_avatar_edit, object : OnBottomShellOnclick {
            override fun onItemClick(position: Int) {
                when (position) {
                    0 -> showBigAvatar(url)
                    1 -> choicePhotoWrapperWithPermissionCheck()
                }
            }
        })
    }

    /**
     * Opens a full-screen viewer for the URL, anchored on the avatar view.
     */
    private fun showBigAvatar(url: String) {
        XPopup.Builder(this)
                .asImageViewer(findViewById<RoundedImageView>(R.id.iv_avatar), url, XpopImageLoaderImpl()).show()
    }


    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Passes the result to the handler from the @RuntimePermissions setup, which calls
        // choicePhotoWrapper or one of the denial callbacks.
        onRequestPermissionsResult(requestCode, grantResults)
    }


    override fun onBackPressed() {
        // Finishing this way lets any shared-element exit transition play before the activity
        // closes.
        supportFinishAfterTransition()
    }

    /**
     * The string constants are the field names used in updateUser maps, and RC_CHOOSE_PHOTO links
     * the Matisse call to onActivityResult.
     */
    companion object {

        const val NICKNAME = "nickname"
        const val EMAIL = "eml"
        const val GENDER = "sex"
        const val AVATAR = "head_url"
        const val PASSWORD = "pwd"
        const val INTRODUCE = "cmt"
        const val WX_NICK = "wxn"
        const val OPEN_ID = "owx"
        const val PUSH_TOKEN = "ts_tkn"
        const val PUSH_PLATFORM = "ts_tpe"

        private const val RC_CHOOSE_PHOTO = 1

        private const val RC_PHOTO_PREVIEW = 2


        private const val PRC_PHOTO_PICKER = 1

        const val CROPED_FILE_NAME = "avatar_file"
    }

}
