/*
 * Sends shares to WeChat chat and Moments through Umeng's ShareAction, opens an SMS composer, and
 * shows a bottom sheet for picking a share target. Each share function first builds its media,
 * either an image or a web card with a thumbnail, and then issues one ShareAction with a platform,
 * text and that media. The dialog only calls the lambdas the caller passes in and dismisses itself
 * after any choice.
 */
package com.melvimex.comm.ext

import android.app.Activity
import android.content.Intent
import android.graphics.BitmapFactory
import android.net.Uri
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.afollestad.materialdialogs.LayoutMode
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.bottomsheets.BottomSheet
import com.afollestad.materialdialogs.customview.customView
import com.afollestad.materialdialogs.customview.getCustomView
import com.melvimex.comm.R
import com.umeng.socialize.ShareAction
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage
import com.umeng.socialize.media.UMWeb

/**
* Des: 分享
*/
fun Activity.shareWechatImage(title: String, file: String) {
    // decodeFile returns null when the file cannot be decoded, and that null is passed straight to
    // UMImage.
    val bitmap = BitmapFactory.decodeFile(file)
    val image = UMImage(this, bitmap)
    // The same bitmap is used for both the shared image and its thumbnail.
    val thumb = UMImage(this, bitmap)
    image.setThumb(thumb)
    image.compressStyle = UMImage.CompressStyle.SCALE//大小压缩，默认为大小压缩，适合普通很大的图
    // This later assignment is the one that takes effect, so QUALITY compression is applied.
    image.compressStyle = UMImage.CompressStyle.QUALITY//质量压缩，适合长图的分享
    ShareAction(this)
            .setPlatform(SHARE_MEDIA.WEIXIN)  //传入平台
            .withText(title)  //分享内容
            .withMedia(image)
            .share()
}

fun Activity.shareWechatTxt(title: String) {
    ShareAction(this)
            .setPlatform(SHARE_MEDIA.WEIXIN)  //传入平台
            .withText(title)  //分享内容
            .share()
}


/**
 * Shares a web link card to WeChat chat; the image string becomes the card's thumbnail.
 */
fun Activity.shareGroup(title: String, desc: String, image: String, url: String) {
    //创建一个用来占位的UMImage，在setThumb（thumb）处调用

    val thumb = UMImage(this, image)

    val web = UMWeb(url)
    web.setTitle(title)//标题
    web.setDescription(desc)//描述
    web.setThumb(thumb)  //缩略图

    ShareAction(this)
            .setPlatform(SHARE_MEDIA.WEIXIN)  //传入平台
            .withText(title)  //分享内容
            .withMedia(web)
            .share()
}

/**
 * Same as shareGroup, except the target is WEIXIN_CIRCLE.
 */
fun Activity.shareGroupCircle(title: String, desc: String, image: String, url: String) {
    //创建一个用来占位的UMImage，在setThumb（thumb）处调用

    val thumb = UMImage(this, image)

    val web = UMWeb(url)
    web.setTitle(title)//标题
    web.setDescription(desc)//描述
    web.setThumb(thumb)  //缩略图

    ShareAction(this)
            .setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)  //传入平台
            .withText(title)  //分享内容
            .withMedia(web)
            .share()
}


/**
 * 短信
 */
fun Activity.sendMSM(msg: String) {
    // smsto: with no recipient opens the composer with the body prefilled and leaves the number
    // for the user to enter.
    val uri: Uri = Uri.parse("smsto:")
    val it = Intent(Intent.ACTION_SENDTO, uri)
    it.putExtra("sms_body", msg) //content
    // startActivity throws ActivityNotFoundException if no installed app handles ACTION_SENDTO.
    startActivity(it)
}


fun AppCompatActivity.showShareDialog(
        title: String = "分享到",
        onFriend: () -> Unit,
        onWechat: () -> Unit,
        onWechatCircle: () -> Unit): MaterialDialog {
    val PAY_DIALOG = MaterialDialog(this, BottomSheet(LayoutMode.WRAP_CONTENT)).apply {
        customView(viewRes = R.layout.pop_share)
    }
    // getCustomView works only after customView has been set in the apply block above, so this
    // order is required.
    with(PAY_DIALOG.getCustomView()) {
        // Each handler runs the caller's action first and then dismisses the sheet.
        findViewById<TextView>(R.id.tv_share_friend).setOnClickListener {
            onFriend()
            PAY_DIALOG.dismiss()
        }
        findViewById<TextView>(R.id.tv_share_wechat).setOnClickListener {
            onWechat()
            PAY_DIALOG.dismiss()
        }
        findViewById<TextView>(R.id.tv_share_wechat_circle).setOnClickListener {
            onWechatCircle()
            PAY_DIALOG.dismiss()
        }
    }
    PAY_DIALOG.show()
    // The dialog is returned so the caller can keep a reference and dismiss it later.
    return PAY_DIALOG
}
