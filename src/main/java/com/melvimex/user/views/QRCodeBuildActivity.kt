/*
 * Shows a QR code for either a team or the signed-in user, and lets the user save it to the album
 * or share it. binds first injects the routed qrCodeEntity. It then chooses team or personal
 * styling and text, and starts obtainQRCodeBitmap, which encodes the code on the io scheduler and
 * sets it on iv_code on the ui scheduler. The save and share buttons both go through the storage
 * permission check. requestWriteStorage runs only once permission is held or granted, and it reads
 * the fileName that binds sets in each branch.
 */
package com.melvimex.user.views

import android.graphics.Bitmap

import cn.bingoogolapple.qrcode.zxing.QRCodeEncoder

import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.melvimex.base.BaseApplication
import com.melvimex.base.ext.reactivex.clicksThrottleFirst
import com.melvimex.base.image.XpopImageLoaderLocalImpl
import com.melvimex.base.utils.RxSchedulers
import com.melvimex.base.utils.toastWaring
import com.melvimex.base.view.activity.BaseActivity
import com.melvimex.comm.arouter.UserRouter
import com.melvimex.comm.entity.QRCodeEntity
import com.melvimex.comm.ext.shareWechatImage
import com.melvimex.comm.image.GlideHelper
import com.melvimex.comm.manager.UserManager
import com.melvimex.user.R
import com.melvimex.util.file.FileUtils
import com.lxj.xpopup.util.XPopupUtils
import com.uber.autodispose.AutoDispose

import io.reactivex.Observable
import io.reactivex.ObservableOnSubscribe

import kotlinx.android.synthetic.main.activity_qrcode_build.*

@Route(path = UserRouter.ACTIVITY_QR_CODE_BUILD)
class QRCodeBuildActivity : BaseActivity() {

    // Filled by the injector from the "qr" intent extra, and left null when that extra is absent;
    // binds reports the null case with a warning toast and stops.
    @JvmField
    var qrCodeEntity: QRCodeEntity? = null

    // Name of the saved image file, set by binds: team<id>.jpg for a team and mine<user id>.png
    // otherwise, so team id 42 gives team42.jpg.
    lateinit var fileName: String

    override val layoutId = R.layout.activity_qrcode_build

    override fun binds() {
        // Must run first so that qrCodeEntity is populated before it is read below.
        ARouter.getInstance().inject(this)

        qrCodeEntity.let {
            if (it == null) {
                toastWaring("二维码生成出错")
                return
            } else {
                // Only the exact type "team" takes the team branch, and every other value uses the
                // personal branch.
                val isTeam = it.type == "team"
                setAppTitle(if (isTeam) "群二维码" else "我的二维码")
                if (isTeam) {
                    root.setBackgroundColor(resources.getColor(R.color.green_light))
                    tv_save.setBackgroundResource(R.drawable.shape_stroke_16_bg_white)
                    tv_share.setBackgroundResource(R.drawable.shape_stroke_16_bg_white)
                    tv_save.setTextColor(resources.getColor(R.color.white))
                    tv_share.setTextColor(resources.getColor(R.color.white))
                    GlideHelper.showUserAvatar(this, iv_avatar, qrCodeEntity!!.avatar)
                    GlideHelper.showUserAvatar(this, iv_logo, qrCodeEntity!!.avatar)
                    tv_name.text = qrCodeEntity!!.name
                    tv_id.text = "群ID：${qrCodeEntity!!.id}"
                    obtainQRCodeBitmap(qrCodeEntity!!.id, qrCodeEntity!!.type, qrCodeEntity!!.avatar)
                    fileName = "team${qrCodeEntity!!.id}.jpg"
                } else {
                    // The personal code uses the signed-in user's data from the shared view model
                    // instead of the entity's id, name or avatar; only the entity's type is
                    // carried over.
                    val mineInfo = mSharedViewModel.userData.value
                    if (mineInfo == null) {
                        toastWaring("获取个人信息失败，请重新登录")
                        return
                    }
                    GlideHelper.showTeamAvatar(this, iv_avatar, mineInfo.avatar)
                    GlideHelper.showTeamAvatar(this, iv_logo, mineInfo.avatar)
                    tv_name.text = mineInfo.name
                    tv_id.text = "芝麻号：${mineInfo.no}"
                    obtainQRCodeBitmap(mineInfo.id.toString(), qrCodeEntity!!.type, mineInfo.avatar)
                    fileName = "mine${UserManager.INSTANCE.id}.png"
                }
            }
        }


        // Throttled clicks on both buttons take the same permission path and differ only in the
        // share flag; AutoDispose ends each subscription with the activity's scope.
        tv_save.clicksThrottleFirst().`as`(AutoDispose.autoDisposable<Unit>(scopeProvider)).subscribe {
            requestWriteStorageWithPermissionCheck(false)
        }
        tv_share.clicksThrottleFirst().`as`(AutoDispose.autoDisposable<Unit>(scopeProvider)).subscribe {
            requestWriteStorageWithPermissionCheck(true)
        }
    }

    // The two-argument call resolves to the dispatcher extension, which acts only on the storage
    // request code.
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // 交给权限分发器处理存储权限的结果
        onRequestPermissionsResult(requestCode, grantResults)
    }

    // 在后台线程生成二维码图片，再显示到界面
    private fun obtainQRCodeBitmap(id: String, type: String, avatar: String) {
        // The id and type go in as query parameters, so a scanned code identifies the team or
        // user.
        val url = "https://sj.qq.com/myapp/detail.htm?apkName=com.melvimex.sesame&id=${id}&type=${type}"
        Observable.create(ObservableOnSubscribe<Bitmap> {
            // This is a blocking encode at size 800, which is why it runs on the io scheduler
            // before the result is posted back to the ui scheduler.
            val bitmap = QRCodeEncoder.syncEncodeQRCode(url, 800, -0x1000000, null);//黑色
            it.onNext(bitmap)
        })
            .subscribeOn(RxSchedulers.io)
            .observeOn(RxSchedulers.ui)
            .`as`(AutoDispose.autoDisposable<Bitmap>(scopeProvider))
            .subscribe {
                iv_code.setImageBitmap(it)
            }
    }


    // Called directly when permission is already held, or later through the pending request's
    // grant. It renders the qr_code view to an image file named fileName, then either shares it or
    // saves it to the album.
    fun requestWriteStorage(share: Boolean) {
        //生成二维码图片
        val qrCodeBitmap = FileUtils.saveImage(BaseApplication.INSTANCE, qr_code, fileName)
        if (share) {
            shareWechatImage("我的二维码", qrCodeBitmap)
        } else {
            //保存到本地相册
            XPopupUtils.saveBmpToAlbum(this, XpopImageLoaderLocalImpl(), qrCodeBitmap)
        }
    }


    // Runs when the user denies storage permission but can still be asked again; it takes no
    // action.
    fun permissionsDenied() {
    }

    // Runs when the denial is permanent, so the toast points the user to system settings.
    fun onCameraNeverAskAgain() {
        toastWaring("无法获取保存图片权限,如需要请在系统设置中开启")
    }

}
