/*
 * Lets the user rate and review each item of one order, attach photos and submit it all. binds
 * reads the order id from the intent, asks MallHomeViewModel for the order detail and subscribes
 * to its three state streams. orderDetail decodes the Base64 JSON held in the bill's cmt field
 * into goods items and splits them by psfs into kdlist and ztlist, each shown by its own adapter.
 * Adapter callbacks write text, rating and photo changes straight into those list items, and the
 * picker result is routed back to the item recorded by isZT and the position fields. Tapping
 * publish_text merges both lists and submits them through uploadFileAndEvaluates, whose state
 * stream closes the screen on success.
 */
@file:Suppress("DEPRECATION_ERROR")

package com.melvimex.mall.views.activity

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.text.Editable
import android.util.Base64
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.fastjson.JSON
import com.melvimex.base.loadsir.callback.ErrorCallback
import com.melvimex.base.loadsir.callback.LottieLoadingCallback
import com.melvimex.base.loadsir.core.LoadService
import com.melvimex.base.loadsir.core.LoadSir
import com.melvimex.base.utils.GifSizeFilter
import com.melvimex.base.utils.MatisseGlideImageEngine
import com.melvimex.base.utils.RxSchedulers
import com.melvimex.base.utils.toastWaring
import com.melvimex.base.view.activity.BaseActivity
import com.melvimex.base.view.widget.LoadingDialog
import com.melvimex.base.viewstate.BaseDataViewState
import com.melvimex.base.viewstate.BaseUploadViewState
import com.melvimex.comm.arouter.MallRouter
import com.melvimex.mall.R
import com.melvimex.mall.adapter.OrderDetailPSAdapter
import com.melvimex.mall.adapter.OrderDetailZTAdapter
import com.melvimex.mall.di.mallKodeinModule
import com.melvimex.mall.entity.BillDetailBean
import com.melvimex.mall.entity.OrderGoodsBean
import com.melvimex.mall.viewmodels.MallHomeViewModel
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.BasePopupView
import com.uber.autodispose.autoDisposable
import com.zhihu.matisse.Matisse
import com.zhihu.matisse.MimeType
import com.zhihu.matisse.filter.Filter
import com.zhihu.matisse.internal.entity.CaptureStrategy

import kotlinx.android.synthetic.main.activity_publish_evaluate.*

import org.kodein.di.Kodein
import org.kodein.di.generic.instance

import permissions.dispatcher.NeedsPermission
import permissions.dispatcher.OnNeverAskAgain
import permissions.dispatcher.OnPermissionDenied
import permissions.dispatcher.RuntimePermissions

import timber.log.Timber

/**
 * Registered with ARouter under MallRouter.ACTIVITY_PUBLISH_EVALUATE and marked for
 * PermissionsDispatcher, which generates choicePhotoWrapperWithPermissionCheck and the
 * two-argument onRequestPermissionsResult called below.
 */
@Route(path = MallRouter.ACTIVITY_PUBLISH_EVALUATE)
@RuntimePermissions
class PublishEvaluateActivity :BaseActivity(){
    /**
     * Assigned in initLoadSir, which binds calls before it subscribes to the detail stream, so
     * orderDetail can use it.
     */
    lateinit var loadService : LoadService<Any>
    /**
     * Modal loading popup that neither an outside touch nor back can close; only
     * uploadFileAndEvaluate dismisses it, on an error or on data.
     */
    private val loadingPop: BasePopupView by lazy {    XPopup.Builder(this)            .hasShadowBg(false)            .dismissOnTouchOutside(false)            .dismissOnBackPressed(false)            .asCustom(LoadingDialog(this))    }
    var orderDetailZTAdapter=OrderDetailZTAdapter()
    var orderDetailPSAdapter=OrderDetailPSAdapter()
    /**
     * Extends the parent container's bindings with mallKodeinModule, which is where the instance()
     * lookup for mViewModel resolves.
     */
    override val kodein by Kodein.lazy {
        extend(parentKodein)
        import(mallKodeinModule)
    }

    private val mViewModel: MallHomeViewModel by instance()
    /**
     * Read from the "orderId" extra, forced non-null for each detail request and parsed to Int for
     * every item's oid.
     */
    var id: String? = ""
    /**
     * kdlist gets items with psfs 0 and ztlist items with psfs 1; items with any other psfs value
     * are dropped. setNewData receives these same lists, so edits made here are what the adapters
     * show and what publish sends.
     */
    var kdlist=ArrayList<OrderGoodsBean.OrderGoodsItem>()
    var ztlist=ArrayList<OrderGoodsBean.OrderGoodsItem>()
    var billInfo: BillDetailBean?=null
    /**
     * The picker result carries no item info, so these record which list and which item opened it:
     * parentPositions indexes kdlist, ZTparentPositions indexes ztlist.
     */
    var isZT=false
    var parentPositions=0
    var ZTparentPositions=0

    fun initLoadSir(){
        // The lambda runs when the registered view is tapped in a callback state, such as the
        // error view. It switches the view back to the loading animation and asks for the order
        // again.
        loadService=LoadSir.getDefault().register(main) {
            loadService!!.showCallback(
                LottieLoadingCallback::class.java
            )
            mViewModel.orderDetail(id!!)
        }

    }
    override val layoutId: Int = R.layout.activity_publish_evaluate
    override fun binds() {
        // The id must be set before initLoadSir and the first request, both of which read it with
        // !!.
        id=intent.getStringExtra("orderId")
        initLoadSir()
        mViewModel.orderDetail(id!!)

        order_back.setOnClickListener {
            finish()
        }
        // The popup is shown at once, before the upload stream reports loading; ztlist items come
        // first in the merged list, then kdlist items.
        publish_text.setOnClickListener {
            loadingPop.show()

            val ll=ArrayList<OrderGoodsBean.OrderGoodsItem>()
            ll.addAll(ztlist)
            ll.addAll(kdlist)
            mViewModel.uploadFileAndEvaluates(ll)
        }
        ztRecyclerView.layoutManager = LinearLayoutManager(this)
        psRecyclerView.layoutManager = LinearLayoutManager(this)

        ztRecyclerView.adapter = orderDetailZTAdapter
        psRecyclerView.adapter = orderDetailPSAdapter
        // Each adapter gets its own listener set: ZT listeners change ztlist, PS listeners change
        // kdlist, each using the adapter's parentPosition as the list index.
        orderDetailZTAdapter.onPhotoAddClickListener(onZTItemActionAddClick)
        orderDetailZTAdapter.onPhotoExchangedClickListener(onZTItemExchangedClick)
        orderDetailZTAdapter.onPhotoClickListener(onZTItemClick)
        orderDetailZTAdapter.onPhotoDeleteClickListener(onZTItemDeleteClick)
        orderDetailZTAdapter.onTextWatcherListener(onZTTextWatcherListener)
        orderDetailZTAdapter.onRatingChangeListener(onZTRatingChangeListener)

        orderDetailPSAdapter.onPhotoAddClickListener(onItemActionAddClick)
        orderDetailPSAdapter.onPhotoExchangedClickListener(onItemExchangedClick)
        orderDetailPSAdapter.onPhotoClickListener(onItemClick)
        orderDetailPSAdapter.onPhotoDeleteClickListener(onItemDeleteClick)
        orderDetailPSAdapter.onTextWatcherListener(onTextWatcherListener)
        orderDetailPSAdapter.onRatingChangeListener(onRatingChangeListener)

        // Each stream is observed on the UI scheduler, so handlers can touch views, and is
        // disposed through the activity's scopeProvider.
        mViewModel.publishEvaluate().observeOn(RxSchedulers.ui)
            .autoDisposable(scopeProvider).subscribe(::publishEvaluate)

        mViewModel.orderDetail().observeOn(RxSchedulers.ui)
            .autoDisposable(scopeProvider).subscribe(::orderDetail)

        mViewModel.uploadFileAndEvaluate().observeOn(RxSchedulers.ui)
            .autoDisposable(scopeProvider).subscribe(::uploadFileAndEvaluate)
    }
    /**
     * Only RESULT_OK for RC_CHOOSE_PHOTO is handled; a cancelled pick leaves every item unchanged.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                RC_CHOOSE_PHOTO -> {
                    // An item with no imgList takes the returned list as is; otherwise the paths
                    // are appended. For example, 2 existing photos plus 3 picked gives 5, since
                    // maxSelectable limits only a single pick.
                    val mSelectedImages = Matisse.obtainPathResult(data) as ArrayList<String>?
                    if (isZT){//自提
                        if (ztlist.get(ZTparentPositions).imgList==null){
                            ztlist.get(ZTparentPositions).imgList=mSelectedImages
                        }else{
                            mSelectedImages?.let { ztlist.get(ZTparentPositions).imgList.addAll(it) }
                        }
                        // The whole adapter is redrawn because the item's photo row has changed
                        // size.
                        orderDetailZTAdapter.notifyDataSetChanged()
                    }else {
                        if (kdlist.get(parentPositions).imgList == null) {
                            kdlist.get(parentPositions).imgList = mSelectedImages
                        } else {
                            mSelectedImages?.let { kdlist.get(parentPositions).imgList.addAll(it) }
                        }
                        orderDetailPSAdapter.notifyDataSetChanged()
                    }
                }
            }
        }
    }

    /**
     * Error shows ErrorCallback, and tapping it re-requests through initLoadSir's lambda; data
     * shows the content and fills the lists; loading does nothing here.
     */
    private fun orderDetail(state:BaseDataViewState<BillDetailBean>) {
        when {
            state.error != null ->{
                loadService!!.showCallback(ErrorCallback::class.java)
                state.error?.let { showError(it) }
            }
            state.loading -> {
            }
            state.data != null -> {
                loadService!!.showSuccess()
                billInfo=state.data
                try {
                    // cmt is Base64 text decoded with NO_WRAP, and the bytes become a String in
                    // the platform default charset before fastjson parses it as OrderGoodsBean.
                    // Any decode or parse failure is caught and leaves the lists as they were.
                    val base64decode=String( Base64.decode(state.data!!.cmt.toByteArray(), Base64.NO_WRAP))
                    val bean= JSON.parseObject(base64decode, OrderGoodsBean::class.java)
                    // Items are appended, not replaced, and each is stamped with the order id as
                    // an Int.
                    bean.goods.forEach {
                        it.oid=id!!.toInt()
                    if (it.psfs==0){
                        kdlist.add(it)
                    }else if(it.psfs==1){
                        ztlist.add(it)
                    }
                }
                    // A section with an empty list is hidden, so an order with only psfs 0 goods
                    // shows psLiner alone.
                    if (kdlist.size==0){
                        psLiner.visibility=View.GONE
                    }else{
                        psLiner.visibility=View.VISIBLE
                    }
                    if (ztlist.size==0){
                        ztLiner.visibility=View.GONE
                    }else{
                        ztLiner.visibility=View.VISIBLE
                    }
                    orderDetailZTAdapter.setNewData(ztlist)
                    orderDetailPSAdapter.setNewData(kdlist)

                }catch (e:Exception){
                    e.toString()
                }
            }
        }
    }

    /**
     * Error is shown and nothing else happens; data closes the screen; loading is ignored.
     */
    private fun publishEvaluate(state:BaseDataViewState<Any>) {
        when {
            state.error != null ->{
                state.error?.let { showError(it) }
                return
            }
            state.loading -> {
            }
            state.data != null -> {
                finish()
            }
        }
    }
    /**
     * In the false branch errors and data are checked independently: a state with both shows the
     * error and then finishes, and a state with neither only logs and leaves the popup visible.
     */
    private fun uploadFileAndEvaluate(state: BaseUploadViewState<Boolean>) {
        when (state.loading) {
            true -> {
                loadingPop.show()
                Timber.d("onNextState 1  ==> $state")
            }
            false -> {
                state.errors?.let {
                    showError(it)
                    loadingPop.dismiss()
                    Timber.d("onNextState 2  ==> $state")
                }
                state.data?.let {
                    Timber.d("onNextState 3  ==> $state")
                    loadingPop.dismiss()
                    finish()
                }
                Timber.d("onNextState 4  ==> $state")
            }
        }
    }


    /**
     * Marks the ZT list as the picker target and records the item before going through the
     * generated permission check to choicePhotoWrapper; childPosition is not used.
     */
    var onZTItemActionAddClick= object : OrderDetailZTAdapter.OnPhotoAddClickListener {
        override fun onItemClick(parentPosition: Int, childPosition: Int) {
            isZT=true
            ZTparentPositions=parentPosition
            choicePhotoWrapperWithPermissionCheck()
        }
    }
    var onZTItemExchangedClick= object : OrderDetailZTAdapter.OnPhotoExchangedClickListener {
        override fun onItemClick(parentPosition: Int, fromPosition: Int, toPosition: Int) {
            TODO("Not yet implemented")
        }
    }
    var onZTItemClick= object : OrderDetailZTAdapter.OnPhotoClickListener {
        override fun onItemClick(parentPosition: Int, childPosition: Int) {
        }
    }
    /**
     * Removes the photo at childPosition from that item's imgList, then redraws so the photo rows
     * shift.
     */
    var onZTItemDeleteClick= object : OrderDetailZTAdapter.OnPhotoDeleteClickListener {
        override fun onItemClick(parentPosition: Int, childPosition: Int) {
            ztlist[parentPosition].imgList.removeAt(childPosition)
            orderDetailZTAdapter.notifyDataSetChanged()
        }
    }
    /**
     * evaluate is overwritten with the full text on every change; a null Editable becomes the
     * string "null" through Kotlin's nullable toString.
     */
    var onZTTextWatcherListener= object : OrderDetailZTAdapter.OnTextWatcherListener {
        override fun onTextWatcher(parentPosition: Int, s: Editable?) {
            ztlist[parentPosition].evaluate=s.toString()
        }
    }
    /**
     * fen keeps the integer part of the rating, so 3.5 becomes 3.
     */
    var onZTRatingChangeListener= object : OrderDetailZTAdapter.OnRatingChangeListener {
        override fun onRatingChange(parentPosition: Int, rating: Float) {
            ztlist[parentPosition].fen=rating.toInt()
        }
    }

    /**
     * Marks kdlist as the picker target and records the item in parentPositions, then requests the
     * picker through the permission check.
     */
    var onItemActionAddClick= object : OrderDetailPSAdapter.OnPhotoAddClickListener {
        override fun onItemClick(parentPosition: Int, childPosition: Int) {
            isZT=false
            parentPositions=parentPosition
            choicePhotoWrapperWithPermissionCheck()
        }
    }
    var onItemExchangedClick= object : OrderDetailPSAdapter.OnPhotoExchangedClickListener {
        override fun onItemClick(parentPosition: Int, fromPosition: Int, toPosition: Int) {
            TODO("Not yet implemented")
        }
    }
    var onItemClick= object : OrderDetailPSAdapter.OnPhotoClickListener {
        override fun onItemClick(parentPosition: Int, childPosition: Int) {
        }
    }
    var onItemDeleteClick= object : OrderDetailPSAdapter.OnPhotoDeleteClickListener {
        override fun onItemClick(parentPosition: Int, childPosition: Int) {
            // Same removal as the ZT handler, applied to kdlist and the PS adapter.
            kdlist[parentPosition].imgList.removeAt(childPosition)
            orderDetailPSAdapter.notifyDataSetChanged()
        }
    }
    /**
     * Same as the ZT watcher: the whole text replaces evaluate on each change.
     */
    var onTextWatcherListener= object : OrderDetailPSAdapter.OnTextWatcherListener {
        override fun onTextWatcher(parentPosition: Int, s: Editable?) {
            kdlist[parentPosition].evaluate=s.toString()
        }
    }
    /**
     * Same truncation as the ZT listener, written to kdlist.
     */
    var onRatingChangeListener= object : OrderDetailPSAdapter.OnRatingChangeListener {
        override fun onRatingChange(parentPosition: Int, rating: Float) {
            kdlist[parentPosition].fen=rating.toInt()
        }
    }
    /**
     * The generated extension checks the grant results and calls choicePhotoWrapper,
     * permissionsDenied or onCameraNeverAskAgain.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // NOTE: delegate the permission handling to generated function
        onRequestPermissionsResult(requestCode, grantResults)
    }
    /**
     * RC_CHOOSE_PHOTO tags the Matisse request and is matched in onActivityResult.
     */
    companion object {
        private const val PRC_PHOTO_PICKER = 1
        private const val RC_CHOOSE_PHOTO = 1
        private const val RC_PHOTO_PREVIEW = 2
    }
    /**
     * Called by the generated code when the camera or storage permissions are denied; it shows a
     * warning toast.
     */
    @OnPermissionDenied(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
    fun permissionsDenied() {
        toastWaring(this,"你拒绝了相关权限")
    }
    /**
     * Runs only once all three permissions are granted. Opens Matisse for images only, with
     * numbered selection, camera capture through the given FileProvider authority into "images",
     * at most 4 per pick, GifSizeFilter(320, 320, 5 * K * K), portrait, Glide loading and 0.85
     * thumbnail scale.
     */
    @NeedsPermission(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
    fun choicePhotoWrapper() {
        Matisse.from(this)
            .choose(MimeType.ofImage(), false)
            .countable(true)
            .capture(true)
            .captureStrategy(CaptureStrategy(true, "com.melvimex.sesame.fileprovider", "images"))
            .maxSelectable(4)
            .addFilter(GifSizeFilter(320, 320, 5 * Filter.K * Filter.K))
            .gridExpectedSize(resources.getDimensionPixelSize(R.dimen.grid_expected_size))
            .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
            .thumbnailScale(0.85f)
            .imageEngine(MatisseGlideImageEngine())
            .showSingleMediaType(true)
            .forResult(PublishEvaluateActivity.RC_CHOOSE_PHOTO) // 设置作为标记的请求码，用于在onActivityResult()中匹配返回结果
    }
    /**
     * Called when the permissions are refused with never-ask-again; the toast points the user to
     * system settings.
     */
    @OnNeverAskAgain(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
    fun onCameraNeverAskAgain() {
        toastWaring(this,"无法访问,如需要打开请在系统设置中开启相关权限")
    }
}
