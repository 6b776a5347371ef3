/*
 * Shows a paged list of dynamic posts for a user id and reports the loading flag and total count
 * to outside observers. CommunityDynamicViewModel states arrive in onNextState, which copies their
 * counters into mViewStateSubject and then updates the adapter, the refresh layout and the
 * load-service page. The first load starts in binds. Later loads come from load-more, or from an
 * activity result of RESULT_OK, which reloads the list. Tapping a photo goes through the storage
 * permission check in the dispatcher file before the preview opens.
 */
package com.melvimex.community.views.fragment

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import cn.bingoogolapple.baseadapter.BGAOnRVItemClickListener
import com.melvimex.base.loadsir.callback.EmptyCallback
import com.melvimex.base.loadsir.callback.ErrorCallback
import com.melvimex.base.utils.RxSchedulers
import com.melvimex.base.utils.toastWaring
import com.melvimex.base.view.fragment.BaseFragment
import com.melvimex.base.view.widget.photopicker.activity.BGAPhotoPreviewActivity
import com.melvimex.base.view.widget.photopicker.widget.BGANinePhotoLayout
import com.melvimex.base.viewstate.BaseDataListViewState
import com.melvimex.community.R
import com.melvimex.community.adapter.DynamicAdapter
import com.melvimex.community.entity.DynamicEntity
import com.melvimex.community.viewmodels.CommunityDynamicViewModel
import com.melvimex.community.viewstate.DynamicNumViewState
import com.uber.autodispose.AutoDispose
import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject
import kotlinx.android.synthetic.main.fragment_community_dynamic_list.*
import org.kodein.di.Kodein
import org.kodein.di.generic.instance
import permissions.dispatcher.NeedsPermission
import permissions.dispatcher.OnNeverAskAgain
import permissions.dispatcher.OnPermissionDenied

//展示动态的
class CommunityDynamicListFragment : BaseFragment(), BGANinePhotoLayout.Delegate, BGAOnRVItemClickListener {

    companion object {
        /**
         * Both values go into the arguments bundle, and binds reads them back with the same
         * defaults of 0 and false.
         */
        fun newInstance(uid: Long = 0, isOwner: Boolean = false): CommunityDynamicListFragment {
            return CommunityDynamicListFragment().apply {
                arguments = bundleOf("uid" to uid, "isOwner" to isOwner)
            }
        }

        //发布动态完成requestCode
        private const val RC_ADD_MOMENT = 1

        private const val PRC_PHOTO_PREVIEW = 1
    }

    override val layoutId: Int = R.layout.fragment_community_dynamic_list

    override var enableLoadSir: Boolean = true


    private var uid: Long = 0
    //是否是本人
    private var isOwner: Boolean = false

    /**
     * The subject starts with an initial state, so it holds a value before the first view model
     * state arrives, and onNextState depends on that.
     */
    val mViewStateSubject: BehaviorSubject<DynamicNumViewState> =
        BehaviorSubject.createDefault(DynamicNumViewState.initial())

    /**
     * hide keeps callers from pushing values into the subject, and distinctUntilChanged drops a
     * state that equals the previous one.
     */
    fun observeViewState(): Observable<DynamicNumViewState> {
        return mViewStateSubject
            .hide()
            .distinctUntilChanged()
    }

    /**
     * The adapter is built over this list when the fragment is created.
     */
    private val dynamics = ArrayList<DynamicEntity>()
    private val mAdapter = DynamicAdapter(dynamics)

    /**
     * Extends the parent container, so the view model below comes from the parent's bindings,
     * resolved on first use.
     */
    override val kodein: Kodein = Kodein.lazy {
        extend(parentKodein)
    }

    private val mViewModel by instance<CommunityDynamicViewModel>()


    override fun binds() {
        // These arguments must be read before any refresh or loadMore call, since every one of
        // those calls passes uid and isOwner.
        uid = requireArguments().getLong("uid", 0L)
        isOwner = requireArguments().getBoolean("isOwner", false)

        recyclerView.adapter = mAdapter

        // States are observed on the UI thread, and the subscription is disposed through
        // scopeProvider.
        mViewModel.observeViewState().observeOn(RxSchedulers.ui)
            .`as`(AutoDispose.autoDisposable(scopeProvider)).subscribe {
                onNextState(it)
            }

        refreshLayout.setOnLoadMoreListener {
            mViewModel.loadMore(0L, uid, isOwner)
        }

        mAdapter.setDelegate(this)
        mAdapter.setOnItemChildClickListener { _, view, _ ->
            when (view.id) {
                R.id.animation_view -> {

                }
            }
        }

        // The first load starts only after the subscription and listeners are in place, so its
        // states reach onNextState.
        mViewModel.refresh(0L, uid, isOwner)
    }

    /**
     *处理VieModel结果
     */
    private fun onNextState(state: BaseDataListViewState<DynamicEntity>) {
        // This throws only if the subject has no value, which createDefault prevents.
        val currentState = mViewStateSubject.value
            ?: throw NullPointerException("BehaviorSubject<${DynamicNumViewState::class.java}> not contain value.")
        // The counters are pushed for every state, including loading ones, before any error or
        // data handling.
        mViewStateSubject.onNext(
            currentState.copy(
                loading = state.loading,
                totalNum = state.total
            )
        )

        // While loading, only the counters change.
        if (!state.loading) {
            //error
            state.error?.let {
                // On error the method returns early, so the list and the load-more state stay as
                // they were.
                showError(it)
                loadService.showCallback(ErrorCallback::class.java)
                return
            }

            // A null data list shows EmptyCallback. A refresh with an empty list clears the
            // adapter but leaves load-more alone. A non-empty refresh replaces the rows, and a
            // non-empty load-more appends them.
            state.data?.let { dynamicList ->
                if (state.refresh && dynamicList.isEmpty()) {
                    mAdapter.setNewData(dynamicList)
                }
                if (dynamicList.isNotEmpty()) {
                    refreshLayout.setEnableLoadMore(true)
                    if (state.refresh) {
                        mAdapter.setNewData(dynamicList)
                    } else {
                        mAdapter.addData(dynamicList)
                    }
                }

                //是否还有更多
                if (!state.hasMore) {
                    // For example, a load-more page with hasMore false stops further load-more
                    // calls until the next refresh.
                    refreshLayout.finishLoadMoreWithNoMoreData()
                } else {
                    refreshLayout.finishLoadMore()
                }

                loadService.showSuccess()
            } ?: loadService.showCallback(EmptyCallback::class.java)
        }
    }

    /**
     *点击动态图片
     */
    override fun onClickNinePhotoItem(
        ninePhotoLayout: BGANinePhotoLayout,
        view: View,
        position: Int,
        model: String?,
        models: MutableList<String>
    ) {
        // The cast assumes models is an ArrayList, and position is the index of the tapped photo.
        openGalleryWithPermissionCheck(models as ArrayList<String>, position)
    }

    /**
     *点击动态图片查看
     */
    @NeedsPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
    fun openGallery(images: ArrayList<String>, position: Int) {
        // The preview gets the whole photo list and opens at the tapped index.
        val photoPreviewIntentBuilder = BGAPhotoPreviewActivity.IntentBuilder(requireContext())
        photoPreviewIntentBuilder
            .previewPhotos(images) // 当前预览的图片路径集合
            .currentPosition(position)
        startActivity(photoPreviewIntentBuilder.build())

    }

    override fun onRVItemClick(parent: ViewGroup?, itemView: View?, position: Int) {}

    override fun onClickExpand(
        ninePhotoLayout: BGANinePhotoLayout?,
        view: View?,
        position: Int,
        model: String?,
        models: MutableList<String>?
    ) {
    }

    /**
     * Called by the permission library when the user has denied the permission with
     * never-ask-again.
     */
    @OnNeverAskAgain(Manifest.permission.WRITE_EXTERNAL_STORAGE)
    fun onPermissionsNeverAskAgain() {
        toastWaring("无法访问,如需要打开请在系统设置中开启相关权限")
    }

    @OnPermissionDenied(Manifest.permission.WRITE_EXTERNAL_STORAGE)
    fun permissionsDenied() {
        toastWaring("你拒绝了相关权限")
    }

    /**
     *申请权限需要回调
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        // The two-argument call resolves to the dispatcher extension, which grants or drops the
        // pending gallery request.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        onRequestPermissionsResult(requestCode, grantResults)
    }

    /**
     *返回成功时刷新列表
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any request code with RESULT_OK triggers a full refresh from the first page.
        if (resultCode == Activity.RESULT_OK) {
            mViewModel.refresh(0L, uid, isOwner)
        }
    }

}
