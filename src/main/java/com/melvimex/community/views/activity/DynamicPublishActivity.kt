/*
 * Lets the user compose a post of text plus up to nine picked images and send it through
 * CommunityDynamicViewModel. The publish button copies the text and the photo grid into
 * mPublishBean and calls publish. The view model's publish state, observed on the UI thread,
 * drives a blocking loading popup, error display and closing the screen. Adding a photo first
 * passes through the permission extension, then opens the Matisse picker, whose result comes back
 * in onActivityResult and is appended to the grid.
 */
@file:Suppress("DEPRECATION_ERROR")

package com.melvimex.community.views.activity

import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.view.Menu
import android.view.View
import com.alibaba.android.arouter.facade.annotation.Route
import com.melvimex.base.ext.reactivex.clicksThrottleFirst
import com.melvimex.base.http.entity.BaseResult
import com.melvimex.base.utils.GifSizeFilter
import com.melvimex.base.utils.MatisseGlideImageEngine
import com.melvimex.base.utils.RxSchedulers
import com.melvimex.base.utils.toastWaring
import com.melvimex.base.view.activity.BaseActivity
import com.melvimex.base.view.widget.LoadingDialog
import com.melvimex.base.view.widget.photopicker.widget.BGASortableNinePhotoLayout
import com.melvimex.base.viewstate.BaseUploadViewState
import com.melvimex.comm.arouter.CommunityRouter
import com.melvimex.community.R
import com.melvimex.community.di.communityKodeinModule
import com.melvimex.community.entity.DynamicPublishBean
import com.melvimex.community.viewmodels.CommunityDynamicViewModel
import com.lxj.xpopup.XPopup
import com.uber.autodispose.autoDisposable
import com.zhihu.matisse.Matisse
import com.zhihu.matisse.MimeType
import com.zhihu.matisse.filter.Filter
import com.zhihu.matisse.internal.entity.CaptureStrategy
import kotlinx.android.synthetic.main.activity_dynamic_publish.*
import org.kodein.di.Kodein
import org.kodein.di.generic.instance

@Route(path = CommunityRouter.ACTIVITY_DYNAMIC_PUBLISH)
class DynamicPublishActivity : BaseActivity(), BGASortableNinePhotoLayout.Delegate {



    /**
     * The view model at mViewModel is resolved from this container, which adds
     * communityKodeinModule on top of the parent bindings.
     */
    override val kodein by Kodein.lazy {
        extend(parentKodein)
        import(communityKodeinModule)
    }

    /**
     * Touching outside and pressing back are both disabled, so the popup stays up until
     * onNextState dismisses it when loading ends.
     */
    private val loadingPop by lazy {
        XPopup.Builder(this)
                .hasShadowBg(false)
                .dismissOnTouchOutside(false)
                .dismissOnBackPressed(false)
                .asCustom(LoadingDialog(this))
    }


    private val mViewModel: CommunityDynamicViewModel by instance()

    /**
     * One bean is kept for the screen's lifetime; each publish click overwrites its content and
     * images before sending it.
     */
    var mPublishBean: DynamicPublishBean = DynamicPublishBean()


    override fun binds() {
        nine_photo.setDelegate(this)

        // autoDisposable ties the click subscription to scopeProvider, so it stops when that scope
        // ends.
        btn_publish.clicksThrottleFirst()
                .autoDisposable(scopeProvider)
                .subscribe {
                    // Text and images are read at click time, so edits made after an earlier
                    // failed publish are sent on retry.
                    mPublishBean.content = et_content.text.toString()
                    mPublishBean.images = nine_photo.data
                    mViewModel.publish(mPublishBean)
                }

        // observeOn moves state delivery to the UI thread because onNextState shows dialogs and
        // may finish the activity.
        mViewModel.observePublishViewState()
                .observeOn(RxSchedulers.ui)
                .autoDisposable(scopeProvider)
                .subscribe { onNextState(it) }
    }

    private fun onNextState(state: BaseUploadViewState<BaseResult>) {

        when {

            state.loading -> {
                loadingPop.show()
                timber.log.Timber.d("onNextState 1  ==> $state")
            }

            // errors and data are checked separately; if a state carried both, the error is shown
            // and the activity still finishes.
            !state.loading -> {
                loadingPop.dismiss()
                if (state.errors != null) {
                    showError(state.errors)
                    timber.log.Timber.d("onNextState 2  ==> $state")
                }
                if (state.data != null) {
                    timber.log.Timber.d("onNextState 3  ==> $state")
                    finish()
                }

                timber.log.Timber.d("onNextState 4  ==> $state")
            }
        }
    }

    override val layoutId: Int
        get() = R.layout.activity_dynamic_publish

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.menu_community_dynamic_publish, menu)
        return super.onCreateOptionsMenu(menu)
    }


    /**
     * 多图布局点击回调
     */
    override fun onClickNinePhotoItem(sortableNinePhotoLayout: BGASortableNinePhotoLayout?, view: View?, position: Int, model: String?, models: ArrayList<String>?) {

    }

    /**
     * 添加图片回调
     */
    override fun onClickAddNinePhotoItem(sortableNinePhotoLayout: BGASortableNinePhotoLayout?, view: View?, position: Int, models: ArrayList<String>?) {
        // Going through the permission check means the picker opens only once storage and camera
        // access are granted.
        choicePhotoWrapperWithPermissionCheck()
    }

    /**
     * 选择图片
     */
    fun choicePhotoWrapper() {
        // requestCode RC_CHOOSE_PHOTO is matched in onActivityResult; maxSelectable keeps the grid
        // at nine, e.g. 4 photos already shown allows 5 more.
        Matisse.from(this@DynamicPublishActivity)
                .choose(MimeType.ofImage(), false)
                .countable(true)
                .capture(true)
                .captureStrategy(
                        CaptureStrategy(true, "com.melvimex.sesame.fileprovider", "images"))
                .maxSelectable(9 - nine_photo.data.size)
                .addFilter(GifSizeFilter(320, 320, 5 * Filter.K * Filter.K))
                .gridExpectedSize(resources.getDimensionPixelSize(R.dimen.grid_expected_size))
                .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                .thumbnailScale(0.85f)
                .imageEngine(MatisseGlideImageEngine())
                .showSingleMediaType(true)
                .forResult(RC_CHOOSE_PHOTO)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Hands the result to the permission dispatcher extension
        onRequestPermissionsResult(requestCode, grantResults)
    }


    /**
     * 删除图片后回调
     */
    override fun onClickDeleteNinePhotoItem(sortableNinePhotoLayout: BGASortableNinePhotoLayout?, view: View?, position: Int, model: String?, models: ArrayList<String>?) {
        nine_photo.removeItem(position)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled picker or any other request code leaves the grid unchanged.
        if (resultCode == Activity.RESULT_OK && requestCode == RC_CHOOSE_PHOTO) {
            val selected = Matisse.obtainPathResult(data)
            nine_photo.addMoreData(selected as ArrayList<String>?)
        }

    }

    /**
     * Called by the dispatcher when the permissions are denied but may still be asked for again.
     */
    fun permissionsDenied() {
        toastWaring("你拒绝了相关权限")
    }

    /**
     * Called by the dispatcher when the system will no longer show the permission prompt.
     */
    fun onCameraNeverAskAgain() {
        toastWaring("无法访问,如需要打开请在系统设置中开启相关权限")
    }

    /**
     * 拖拽排序完成后回调
     */
    override fun onNinePhotoItemExchanged(sortableNinePhotoLayout: BGASortableNinePhotoLayout?, fromPosition: Int, toPosition: Int, models: ArrayList<String>?) {

    }


    companion object {

        /**
         * Request codes for activity results and permission requests are separate channels, so
         * sharing the value 1 with PRC_PHOTO_PICKER does not clash.
         */
        private const val RC_CHOOSE_PHOTO = 1
        private const val RC_PHOTO_PREVIEW = 2

        private const val PRC_PHOTO_PICKER = 1
    }
}
