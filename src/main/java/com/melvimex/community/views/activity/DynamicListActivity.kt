/*
 * Shows a paged list of community posts in a pull-to-refresh list. binds() connects the adapter,
 * subscribes to the view model's view-state stream on the UI thread for the activity's lifetime,
 * and then starts the first load. onNextState turns each state into finished refresh or load-more
 * indicators, replaces or appends adapter rows, and records the reported total. Tapping a photo
 * opens an image viewer popup; long-pressing an image with a recognised code opens a bottom sheet
 * that leads to a code-scan screen. A result from another screen either patches one row in place
 * or reloads the list.
 */
package com.melvimex.community.views.activity

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup

import cn.bingoogolapple.baseadapter.BGAOnRVItemClickListener

import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.melvimex.base.ext.OnBottomShellOnclick
import com.melvimex.base.ext.showBottomShellQR
import com.melvimex.base.utils.RxSchedulers
import com.melvimex.base.utils.toastWaring
import com.melvimex.base.view.activity.BaseActivity
import com.melvimex.base.view.widget.photopicker.activity.BGAPhotoPreviewActivity
import com.melvimex.base.view.widget.photopicker.widget.BGANinePhotoLayout
import com.melvimex.base.viewstate.BaseDataListViewState
import com.melvimex.comm.arouter.CommunityRouter
import com.melvimex.comm.manager.UserManager
import com.melvimex.community.R
import com.melvimex.community.adapter.DynamicAdapter
import com.melvimex.community.di.communityKodeinModule
import com.melvimex.community.entity.DynamicEntity
import com.melvimex.community.viewmodels.CommunityDynamicViewModel
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.enums.PopupType
import com.netease.nim.uikit.business.image.ImageViewerPopupViewQR
import com.netease.nim.uikit.business.image.MyImageViewerPopupview
import com.netease.nim.uikit.business.image.XPopupImageLoaderImpl
import com.tencent.mmkv.MMKV
import com.uber.autodispose.AutoDispose

import kotlinx.android.synthetic.main.activity_community_hot_topic.*

import org.kodein.di.Kodein
import org.kodein.di.generic.instance

import permissions.dispatcher.NeedsPermission
import permissions.dispatcher.OnNeverAskAgain
import permissions.dispatcher.OnPermissionDenied
import permissions.dispatcher.RuntimePermissions

@RuntimePermissions
@Route(path = CommunityRouter.ACTIVITY_DYNAMIC_LIST)
class DynamicListActivity : BaseActivity(), BGANinePhotoLayout.Delegate, BGAOnRVItemClickListener {


    companion object {
        private const val RC_ADD_MOMENT = 1
        private const val PRC_PHOTO_PREVIEW = 1
    }


    /**
     * Built lazily on first access; it extends the parent bindings and adds the community module,
     * which is where mViewModel below is resolved.
     */
    override val kodein: Kodein = Kodein.lazy {
        extend(parentKodein)
        import(communityKodeinModule)
    }
    private val mViewModel: CommunityDynamicViewModel by instance()

    /**
     * The adapter is built around this list, so the list and the adapter are created together with
     * the activity.
     */
    private val dynamics = arrayListOf<DynamicEntity>()
    private val mAdapter = DynamicAdapter(dynamics)

    override val layoutId: Int = R.layout.activity_community_hot_topic

    override fun binds() {
        recyclerView.adapter = mAdapter
        // Without an item animator, notifyItemChanged in onActivityResult redraws the row without
        // the default change animation.
        recyclerView.itemAnimator = null
        mViewModel.attachLoadingView(recyclerView)
        // States are observed on the UI thread because onNextState touches views; AutoDispose ends
        // the subscription through scopeProvider so it does not outlive the activity.
        mViewModel
            .observeViewState().observeOn(RxSchedulers.ui)
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe(::onNextState)

        refreshLayout.setOnRefreshListener {
            // Guests load with id 0L; logged-in users load with their own id.
            mViewModel.refresh(if (UserManager.isLogin()) UserManager.INSTANCE.id else 0L, false)
        }
        refreshLayout.setOnLoadMoreListener {
            mViewModel.loadMore()
        }
        mAdapter.setDelegate(this)
        mAdapter.setOnItemChildClickListener{ adapter, view, position ->
            when(view.id) {
                R.id.animation_view->{

                }
            }
        }
        // The first load comes after the subscription above, so its states reach onNextState.
        mViewModel.refresh(if (UserManager.isLogin()) UserManager.INSTANCE.id else 0L, false)
    }

    /**
     * Loading states are skipped so the indicators keep running; an error stops both indicators;
     * no error and no data shows the empty view. For example, refresh=true with 10 items replaces
     * the rows, refresh=false appends them, and hasMore=false shows the no-more-data footer.
     */
    private fun onNextState(state: BaseDataListViewState<DynamicEntity>) {
        if (state.loading) return
        if (state.error != null) {
            refreshLayout.finishRefresh()
            refreshLayout.finishLoadMore()
            showError(state.error!!)
        } else if (state.data != null) {
            refreshLayout.finishRefresh()
            val data = state.data!!
            // Paging is enabled only by a non-empty page; an empty page leaves both flags as they
            // were.
            if (!data.isEmpty()) {
                refreshLayout.setEnableLoadMore(true)
                refreshLayout.setEnableRefresh(true)
            }

            if (state.refresh)
                mAdapter.setNewData(data)
            else
                mAdapter.addData(data)
            if (!state.hasMore)
                refreshLayout.finishLoadMoreWithNoMoreData()
            else
                refreshLayout.finishLoadMore()
            mViewModel.showSuccess()
            // Each successful page passes the state's total on, whether or not the list grew.
            clearUnreadCount(state.total)
        } else {
            mViewModel.showEmpty()
        }
    }


    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.menu_community_home, menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.item_edit -> {
                ARouter.getInstance().build("/community/dynamic/publish").navigation()
            }
            R.id.item_scan -> {
                toastWaring("scan")
            }
        }
        // Handled items still fall through to super, so the return value is always super's.
        return super.onOptionsItemSelected(item)
    }





    /**
     *长按识别到二维码后弹出底部菜单
     */
    private fun onRQCode(result: String) {
        // Every item in the sheet, whatever its position, opens the scan route with the recognised
        // text as "code".
        showBottomShellQR(object : OnBottomShellOnclick {
            override fun onItemClick(position: Int) {
                ARouter.getInstance().build("/main/codescan")
                    .withString("code", result)
                    .navigation()
            }
        })
    }

    @NeedsPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE,
        Manifest.permission.READ_EXTERNAL_STORAGE
    )
    /**
     * Opens the photo preview at the given index; the storage permissions must already be granted,
     * which the permission request flow handles.
     */
    fun openGallery(images: ArrayList<String>, position: Int) {
        val builder = BGAPhotoPreviewActivity.IntentBuilder(this)
        builder.previewPhotos(images) // 当前预览的图片路径集合
            .currentPosition(position) // 当前预览图片的索引
        startActivity(builder.build())
    }

    @OnNeverAskAgain(Manifest.permission.WRITE_EXTERNAL_STORAGE,
        Manifest.permission.READ_EXTERNAL_STORAGE
    )
    fun onPermissionsNeverAskAgain() {
        toastWaring("无法访问,如需要打开请在系统设置中开启相关权限")
    }

    @OnPermissionDenied(
        Manifest.permission.WRITE_EXTERNAL_STORAGE,
        Manifest.permission.READ_EXTERNAL_STORAGE
    )
    fun permissionsDenied() {
        toastWaring("你拒绝了相关权限")
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // The request code and grant results go to the two-argument overload, which is expected to
        // dispatch to openGallery or the denial handlers.
        onRequestPermissionsResult(requestCode, grantResults)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only RESULT_OK with request code 10000 and non-null data patches a row; any other
        // result, including a cancel, reloads through refresh() with its default arguments.
        if (resultCode == Activity.RESULT_OK && requestCode == 10000 && data != null){
            val index = data.getIntExtra("index",-1)
            val entity: DynamicEntity? = data.getParcelableExtra("data")
            // -1 is the default when "index" is missing. Four counters and flags are copied onto
            // the existing item, and only that row is redrawn.
            if(index != -1 && entity != null){
                mAdapter.getItem(index)?.goodNum = entity.goodNum
                mAdapter.getItem(index)?.commentNum = entity.commentNum
                mAdapter.getItem(index)?.timestamp = entity.timestamp
                mAdapter.getItem(index)?.hasGood = entity.hasGood
                mAdapter.notifyItemChanged(index)
            }
        }else{
            mViewModel.refresh()
        }
    }
    override fun onClickExpand(
        ninePhotoLayout: BGANinePhotoLayout?,
        view: View?,
        position: Int,
        model: String?,
        models: MutableList<String>?
    ) {
    }


    override fun onClickNinePhotoItem(
        ninePhotoLayout: BGANinePhotoLayout,
        view: View,
        position: Int,
        model: String?,
        models: MutableList<String>
    ) {
        //打开云信图片预览模块
        val bgaImage = ninePhotoLayout.getBGAImage(position, view)
        XPopup.Builder(this)
            .popupType(PopupType.ImageViewer)
            .asCustom(
                ImageViewerPopupViewQR(this).builder(bgaImage,
                    position,models,
                    object : MyImageViewerPopupview.OnSrcViewUpdateListener {
                        override
                        fun onSrcViewUpdate(
                            popupView: MyImageViewerPopupview,
                            position: Int
                        ) {
                            popupView.updateSrcView(
                                ninePhotoLayout.getBGAImage(
                                    position,
                                    view
                                )
                            )
                        }
                    },object :ImageViewerPopupViewQR.OnLongClickCallback{
                        override fun onLongClick(position: Int, msg: String?) {
                            // The long-press text is passed on with !!, so a null message throws
                            // here.
                            onRQCode(msg!!)
                        }
                    }, XPopupImageLoaderImpl()
                )
            )
            .show()

    }

    override fun onRVItemClick(parent: ViewGroup?, itemView: View?, position: Int) {

    }

    private fun clearUnreadCount(count: Int) {
        // postValue delivers the count to observers of the shared view model on the main thread;
        // MMKV keeps it under "last_dynamic_count" across launches.
        mSharedViewModel.dynamicTotalCount.postValue(count)
        MMKV.defaultMMKV().putInt("last_dynamic_count", count)
    }

}
