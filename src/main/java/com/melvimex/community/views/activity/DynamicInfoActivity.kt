/*
 * Shows one community post with its header, paged comments and inline replies, and lets the user
 * like, comment, reply, delete their own post and open images. binds() picks the data source, then
 * wires the list, scrolling, observers and paging; four view-model streams feed onNextState,
 * postViewState, onInfoNextState and onFavoriteNextState on the UI thread. Shared fields
 * (mDynamic, mIndex, mReply, mCommentId, mReplyId) carry context from a tap through the input
 * dialog to send() and then to postViewState. After each like or post the post info is fetched
 * again, so the header and the caller's result stay current.
 */
package com.melvimex.community.views.activity

import android.Manifest
import android.app.Activity
import android.os.Handler
import android.os.Message
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.RecyclerView.SCROLL_STATE_IDLE
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.melvimex.base.ext.OnBottomShellOnclick
import com.melvimex.base.ext.reactivex.clicksThrottleFirst
import com.melvimex.base.ext.showBottomShell
import com.melvimex.base.ext.showBottomShellQR
import com.melvimex.base.image.GlideApp
import com.melvimex.base.utils.RxSchedulers
import com.melvimex.base.utils.showConfirmDialog
import com.melvimex.base.utils.toastWaring
import com.melvimex.base.view.activity.BaseActivity
import com.melvimex.base.view.dialog.CommInputDialog
import com.melvimex.base.view.widget.photopicker.activity.BGAPhotoPreviewActivity
import com.melvimex.base.view.widget.photopicker.widget.BGAImageView
import com.melvimex.base.view.widget.photopicker.widget.BGANinePhotoLayout
import com.melvimex.base.viewstate.BaseDataListViewState
import com.melvimex.base.viewstate.BaseUploadViewState
import com.melvimex.comm.arouter.CommunityRouter
import com.melvimex.comm.manager.UserManager
import com.melvimex.community.R
import com.melvimex.community.adapter.DynamicCommentAdapter
import com.melvimex.community.di.communityKodeinModule
import com.melvimex.community.entity.CommentPostBean
import com.melvimex.community.entity.DynamicComment
import com.melvimex.community.entity.DynamicEntity
import com.melvimex.community.entity.DynamicInfo
import com.melvimex.community.entity.Reply
import com.melvimex.community.entity.ReplyUpload
import com.melvimex.community.ext.obtainUserTypeRes
import com.melvimex.community.viewmodels.CommunityDynamicInfoViewModel
import com.ethanhua.skeleton.Skeleton
import com.ethanhua.skeleton.SkeletonScreen
import com.google.android.material.appbar.AppBarLayout.OnOffsetChangedListener
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.enums.PopupType
import com.lxj.xpopup.interfaces.OnConfirmListener
import com.netease.nim.uikit.api.NimUIKit
import com.netease.nim.uikit.business.image.ImageViewerPopupViewQR
import com.netease.nim.uikit.business.image.MyImageViewerPopupview
import com.netease.nim.uikit.business.image.XPopupImageLoaderImpl
import com.netease.nim.uikit.common.util.sys.TimeUtil
import com.uber.autodispose.AutoDispose
import io.reactivex.Observable
import kotlinx.android.synthetic.main.activity_community_dynamic_info.*
import org.kodein.di.Kodein
import org.kodein.di.generic.instance
import permissions.dispatcher.NeedsPermission
import permissions.dispatcher.OnNeverAskAgain
import permissions.dispatcher.OnPermissionDenied
import permissions.dispatcher.RuntimePermissions
import timber.log.Timber
import java.util.concurrent.TimeUnit
import kotlin.math.abs

@RuntimePermissions
@Route(path = CommunityRouter.ACTIVITY_DYNAMIC_INFO)
class DynamicInfoActivity : BaseActivity(), CommInputDialog.OnInputEventListener,
    BGANinePhotoLayout.Delegate, DynamicCommentAdapter.OnCommentEventListener, BGAImageView.OnQRCodeCallback {

    /**
     * Lazy container built from the parent container plus the community module; mViewModel is
     * resolved from it on first access.
     */
    override val kodein: Kodein = Kodein.lazy(false) {
        extend(parentKodein)
        import(communityKodeinModule)
    }

    /**
     * Backing list handed to the adapter; the adapter has one header view, so adapter position =
     * list index + 1.
     */
    private val mComments = arrayListOf<DynamicComment>()
    private val mAdapter = DynamicCommentAdapter(mComments, this)

    @JvmField
    @Autowired(name = "id")
    var dynamicId: Long = 0


    /**
     * mCommentId and mReplyId are set by showBottomInput and read by send(); zero for both means a
     * top-level comment.
     */
    private var mCommentId: Long = 0
    private var mReplyId: Long = 0
    /**
     * Adapter position (header included) of the comment being replied to, or -1 for a top-level
     * comment; postViewState inserts a local reply only when it is not -1.
     */
    private var mIndex = -1
    private var mReply: Reply? = null
    private var moreItem: MenuItem? = null

    override val layoutId: Int = R.layout.activity_community_dynamic_info

    companion object {
        const val MSG_SHOW = 101
        const val MSG_CANCEL = 100
    }

    /**
     * Shows or hides both FABs from the scroll state in arg1 and ignores msg.what; what is only
     * used by removeMessages. Returning false lets the Handler's own handleMessage run as well.
     */
    val mHandler: Handler = Handler(Handler.Callback { msg ->
        Timber.d("msg.arg1==>${msg.arg1}")
        if (msg.arg1 != SCROLL_STATE_IDLE) {
            fab_favorite.hide()
            fab_comment.hide()
        } else {
            fab_favorite.show()
            fab_comment.show()
        }
        false
    })

    private lateinit var skeletonScreen: SkeletonScreen

    internal val mViewModel: CommunityDynamicInfoViewModel by instance()

    /**
     * Route injection has to run first so that dynamicId is filled in before the branch below.
     */
    override fun binds() {
        ARouter.getInstance().inject(this)
        // A non-zero id means the post is loaded from the view model; otherwise the caller must
        // pass a DynamicEntity under "data", and the header is drawn from it at once.
        if (dynamicId != 0L) {
            mViewModel.refresh(dynamicId)
            mViewModel.fetchDynamicInfo(dynamicId)
        } else {
            mDynamic = intent.extras!!.getParcelable<DynamicEntity>("data")!!
            isMine()
            dynamicId = mDynamic!!.id
            initDynamicHeader()
            mViewModel.refresh(dynamicId)
        }
        initCommentList()
        initSwipes()
        initObservers()
        initLoadMore()
    }

    /**
     * Each pull-up asks the view model for the next page; results come back through onNextState.
     */
    private fun initLoadMore() {
        refreshLayout.setOnLoadMoreListener {
            mViewModel.loadMore()
        }
    }

    /**
     * Every stream is moved to the UI thread and bound to scopeProvider, so subscriptions end with
     * the activity's scope.
     */
    private fun initObservers() {
        mViewModel.observeViewState()
            .observeOn(RxSchedulers.ui)
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe(this::onNextState)

        mViewModel.observePostViewState()
            .observeOn(RxSchedulers.ui)
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe(this::postViewState)

        mViewModel.observeInfoViewState()
            .observeOn(RxSchedulers.ui)
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe(this::onInfoNextState)

        mViewModel.observeFavoriteViewState()
            .observeOn(RxSchedulers.ui)
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe(this::onFavoriteNextState)
    }


    /**
     * Tracks the app bar offset in three states. Example: offset -150 (abs ≥ 100) gives COLLAPSED
     * and shows topUser; moving back to -50 gives INTERNEDIATE, hides topUser and refreshes the
     * comments; 0 gives EXPANDED.
     */
    private fun initSwipes() {
        appbar.addOnOffsetChangedListener(OnOffsetChangedListener { _, verticalOffset ->
            Timber.d("$verticalOffset")
            collapsingToolbarLayout.title = ""
            if (verticalOffset == 0) {
                if (state != CollapsingToolbarLayoutState.EXPANDED) {
                    state = CollapsingToolbarLayoutState.EXPANDED//修改状态标记为展开
                }
            } else if (abs(verticalOffset) >= 100) {
                if (state != CollapsingToolbarLayoutState.COLLAPSED) {
                    topUser.visibility = View.VISIBLE
                    state = CollapsingToolbarLayoutState.COLLAPSED//修改状态标记为折叠
                }
            } else {
                if (state != CollapsingToolbarLayoutState.INTERNEDIATE) {
                    if (state == CollapsingToolbarLayoutState.COLLAPSED) {
                        topUser.visibility = View.GONE
                        mViewModel.refresh()
                    }
                    state = CollapsingToolbarLayoutState.INTERNEDIATE//修改状态标记为中间
                }
            }

        })

        setSupportActionBar(toolbar)

        toolbar.title = ""
        collapsingToolbarLayout.title = ""

        // Debounces the FABs. A scroll start cancels any pending show and hides them after 200 ms;
        // idle cancels any pending hide and shows them after 1000 ms, so quick stops during a
        // fling do not make them flicker.
        rv_comment.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                Timber.d("newState==>$newState")
                mHandler.removeMessages(if (newState == SCROLL_STATE_IDLE) MSG_CANCEL else MSG_SHOW)
                val msg = Message.obtain(mHandler, if (newState == SCROLL_STATE_IDLE) MSG_SHOW else MSG_CANCEL)
                msg.arg1 = newState
                mHandler.sendMessageDelayed(msg, if (newState == SCROLL_STATE_IDLE) 1000 else 200)
            }
        })

        toolbar.setNavigationOnClickListener {
            onBackPressed()
        }

        // Resets the reply context so the next send() becomes a top-level comment (comment id 0,
        // reply id 0, no Reply object).
        fab_comment.setOnClickListener {
            mIndex = -1
            mReply = null
            showBottomInput(hint = "说点什么吧...")
        }
    }


    /**
     * The header must be added before binding so that it takes adapter position 0, which the
     * position offsets elsewhere rely on.
     */
    private fun initCommentList() {
        // With no item animator, notifyItemChanged after a local reply redraws the row without a
        // change animation.
        rv_comment.itemAnimator = null
        mAdapter.addHeaderView(LayoutInflater.from(this).inflate(R.layout.layout_community_dynamic_info_header, null))
        mAdapter.bindToRecyclerView(rv_comment)
        mAdapter.setEmptyView(R.layout.layout_lottie_empty_box, rv_comment)
        // The listener gives a data index; +1 turns it into the adapter position that mIndex
        // expects.
        mAdapter.setOnItemClickListener { adapter, view, position ->
            val floorMan = mAdapter.data[position] as DynamicComment
            replyFloorMan(position + 1, floorMan)
        }
        // Ten placeholder rows stand in for the list until the first refresh result hides them in
        // onNextState.
        skeletonScreen = Skeleton.bind(rv_comment)
            .adapter(mAdapter)
            .shimmer(false)
            .angle(20)
            .frozen(false)
            .duration(1200)
            .count(10)
            .load(R.layout.item_community_dynamic_comment_skeleton)
            .show()
    }

    /**
     * Current post; null until it is read from the intent or arrives through onInfoNextState.
     */
    private var mDynamic: DynamicEntity? = null

    /**
     * Runs again on every info update, so all header text, counts and like icons are redrawn from
     * mDynamic, and the click handlers are bound again.
     */
    private fun initDynamicHeader() {
        GlideApp.with(this).load(mDynamic!!.avatar).into(iv_avatar)
        GlideApp.with(this).load(mDynamic!!.avatar).into(iv_top_avatar)
        GlideApp.with(this).load(mDynamic!!.avatar).into(iv_top_avatar)
        tv_name.text = mDynamic!!.username
        tv_top_name.text = mDynamic!!.username
        tv_dynamic_title.text = mDynamic!!.title
        tv_content.text = mDynamic!!.content
        tv_comment_num.text = String.format(getString(R.string.community_comment_num, mDynamic!!.commentNum))
        tv_good_num.text = String.format(getString(R.string.community_good_num, mDynamic!!.goodNum))
        tv_time.text = TimeUtil.getTimeShowString(mDynamic!!.timestamp, false)
        iv_use_tpe.setImageResource(mDynamic?.userTpe?.obtainUserTypeRes()?:0)
        bga_images.data = mDynamic!!.fetchImages() as ArrayList<String>
        bga_images.delegate = this
        // 根据是否点过赞通知用户
        fab_favorite.setImageResource(if (mDynamic!!.hasGood == 1) R.drawable.ic_favorite_black_24dp else R.drawable.ic_favorite_border_black_24dp)
        animation_view.setImageDrawable(getDrawable(if (mDynamic!!.hasGood == 1) R.mipmap.ic_like else R.mipmap.ic_community_good_num))
        tv_good_num.setOnClickListener {
            // hasGood == 1 means already liked; then the tap does nothing, so there is no unlike
            // from this screen.
            if (mDynamic!!.hasGood != 1) {
                mViewModel.favorite(dynamicId)
            }
        }
        // The heart animation view is click-throttled and shares the same like guard as the count
        // text and the FAB.
        animation_view.clicksThrottleFirst().`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe {
                if (mDynamic!!.hasGood != 1) {
                    mViewModel.favorite(dynamicId)
                }
            }
        tv_comment_num.clicksThrottleFirst().`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe {
                fab_comment.performClick()
            }
        fab_favorite.setOnClickListener {
            if (mDynamic!!.hasGood != 1) {
                mViewModel.favorite(dynamicId)
            }
        }
    }

    /**
     * Loading emissions are ignored. An error stops handling, so the skeleton stays visible if the
     * first load fails.
     */
    private fun onNextState(it: BaseDataListViewState<DynamicComment>) {
        if (!it.loading) {
            if (it.error != null) {
                showError(it.error!!)
                return
            }
            if (it.refresh) {
                skeletonScreen.hide()
            }
            if (it.data != null) {
                refreshLayout.setEnableLoadMore(true)
                // refresh replaces the list and a later page appends; hasMore decides whether the
                // footer ends or resets for more loading.
                if (it.refresh) {
                    mAdapter.setNewData(it.data!!)
                } else {
                    mAdapter.addData(it.data!!)
                }
                if (!it.hasMore) {
                    refreshLayout.finishLoadMoreWithNoMoreData()
                } else {
                    refreshLayout.setNoMoreData(false)
                    refreshLayout.finishLoadMore()
                }
            }
        }
    }

    /**
     * Besides redrawing the header, the updated post is written back into the intent and set as an
     * OK result, so the caller receives the latest counts and like state.
     */
    private fun onInfoNextState(it: BaseUploadViewState<DynamicInfo>) {
        if (!it.loading) {
            if (it.data != null) {
                mDynamic = it.data!!.dynamic
                isMine()
                initDynamicHeader()
                intent.putExtra("data", mDynamic)
                setResult(Activity.RESULT_OK, intent)
            }
        }
    }

    /**
     * A finished like fetches the post again, so hasGood and the like count come from the server
     * and are not changed locally.
     */
    private fun onFavoriteNextState(it: BaseUploadViewState<Any>) {
        if (!it.loading) {
            if (it.data != null) {
                mViewModel.fetchDynamicInfo(mDynamic?.id ?:0L)
            }
        }
    }

    /**
     * When ext is true the whole comment list is reloaded. Otherwise, for a reply (mIndex ≠ -1), a
     * Reply built from the current user and the response goes to the front of that comment's
     * replies.
     */
    private fun postViewState(it: BaseUploadViewState<ReplyUpload>) {
        if (!it.loading) {
            if (it.errors != null) {
                showError(it.errors!!)
            } else {
                if (it.ext) {
                    mViewModel.refresh()
                } else {
                    if (mIndex != -1) {
                        // Example: tapping data index 2 sets mIndex 3, so getItem(2) receives the
                        // reply and adapter row 3 is redrawn.
                        val reply = Reply(
                            it.data!!.id, UserManager.INSTANCE.id, UserManager.INSTANCE.name ?: "",
                            UserManager.INSTANCE.avatar ?: "", it.data!!.reply?.content ?: "",
                            it.data!!.reply?.uid ?: 0, it.data!!.reply?.name ?: ""
                        )
                        (mAdapter.getItem(mIndex - 1)!!.replies as ArrayList<Reply>).add(0, reply)
                        mAdapter.notifyItemChanged(mIndex)
                    }
                }
                // Runs on every success path so the header comment count is refreshed.
                mViewModel.fetchDynamicInfo(dynamicId)
            }
        }
    }

    /**
     * Null until the first offset callback, which counts as not collapsed in onBackPressed.
     */
    private var state: CollapsingToolbarLayoutState? = null


    /**
     * With the bar collapsed the activity closes with a plain finish; otherwise it uses the
     * shared-element return transition.
     */
    override fun onBackPressed() {
        if (state == CollapsingToolbarLayoutState.COLLAPSED) {
            finish()
        } else {
            supportFinishAfterTransition()
        }
    }

    /**
     * The input dialog calls onShow and onDismiss, which hide both FABs while the user types and
     * show them again afterwards.
     */
    override fun onShow() {
        fab_comment.hide()
        fab_favorite.hide()
    }

    override fun onDismiss() {
        fab_comment.show()
        fab_favorite.show()
    }

    /**
     * Stores the target ids for send(), then opens the input popup after delay ms. The timer is
     * bound to the activity scope, so a pending popup is dropped when that scope ends.
     */
    private fun showBottomInput(commentId: Long = 0, replyId: Long = 0, hint: String, delay: Long = 0) {
        mCommentId = commentId
        mReplyId = replyId
        Observable.timer(delay, TimeUnit.MILLISECONDS)
            .subscribeOn(RxSchedulers.io)
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe {
                XPopup.Builder(this@DynamicInfoActivity)
                    .autoOpenSoftInput(true)
                    .hasShadowBg(false)
                    .autoFocusEditText(true)
                    .asCustom(CommInputDialog(this@DynamicInfoActivity, hint, this@DynamicInfoActivity))
                    .show()
            }
    }

    /**
     * The Reply passed along is only set for replies; its content is overwritten with the typed
     * text before posting.
     */
    override fun send(msg: String) {
        val comment = CommentPostBean(dynamicId, mCommentId, mReplyId, msg)
        mReply?.content = msg
        mViewModel.addPost(comment, mReply)
    }

    /**
     * floor is used as an adapter position, like mIndex elsewhere. The Reply is copied so that
     * send() changes the content on the copy and not on the object in the adapter's list.
     */
    override fun onReply(floor: Int, index: Int, commentId: Long, reply: Reply) {
        Timber.d("回复${floor}楼${index}个用户，用户id==>${reply.uid},用户名==>${reply.name},层主帖子id==>" +
            "${commentId}," + "}")
        mIndex = floor
        mReply = reply.copy()
        // The reply id is the target user's uid, and the hint mentions that user by name.
        showBottomInput(commentId, reply.uid, "@${reply.name}", 200)
    }

    override fun onUser(userId: Long, name: String) {
        ARouter.getInstance().build("/community/user/page")
            .withLong("user_id", userId)
            .navigation()
    }

    /**
     * Sets the reply context before the action sheet opens; only the first sheet entry opens the
     * input, aimed at the floor owner with reply id 0.
     */
    private fun replyFloorMan(position: Int, floorMan: DynamicComment) {
        Timber.d("回复层主: {楼层==>${position},帖子id==>${floorMan.id},层主id==>${floorMan.uid}}")
        mIndex = position
        mReply = floorMan.toReply()
        showBottomShell(R.array.dynamic_info, object : OnBottomShellOnclick {
            override fun onItemClick(position: Int) {
                if (position == 0) {
                    showBottomInput(floorMan.id, 0, "@${floorMan.name}", 200)
                }
            }
        })
    }

    private enum class CollapsingToolbarLayoutState {
        EXPANDED, COLLAPSED, INTERNEDIATE
    }

    /**
     * The nine-photo layout's expand callback; no action is taken.
     */
    override fun onClickExpand(
        ninePhotoLayout: BGANinePhotoLayout?,
        view: View?,
        position: Int,
        model: String?,
        models: MutableList<String>?
    ) {
    }

    /**
     * Opens the full-screen viewer from the tapped thumbnail; a long press on an image passes its
     * URL to onRQCode.
     */
    override fun onClickNinePhotoItem(
        ninePhotoLayout: BGANinePhotoLayout,
        view: View?,
        position: Int,
        model: String?,
        models: List<String>?
    ) {
        val srcView = ninePhotoLayout.getBGAImage(position, view)
        XPopup.Builder(this).popupType(PopupType.ImageViewer)
            .asCustom(
                ImageViewerPopupViewQR(this).builder(
                    srcView,
                    position,
                    models,
                    object : MyImageViewerPopupview.OnSrcViewUpdateListener {
                        // When the viewer pages to another image, its source view is looked up
                        // again so the closing animation returns to the matching thumbnail.
                        override fun onSrcViewUpdate(popupView: MyImageViewerPopupview, position: Int) {
                            popupView.updateSrcView(ninePhotoLayout.getBGAImage(position, view)) //可以根据实际情况更新被点击的View，
                            // 例如评论九宫图，避免屏幕外的九宫图没有加载导致的srcView为空
                        }
                    },
                    object : ImageViewerPopupViewQR.OnLongClickCallback{
                        override fun onLongClick(position: Int, url: String) {
                            onRQCode(url)
                        }
                    },
                    XPopupImageLoaderImpl()
                )
            ).show()
    }


    /**
     * isMine() runs both here and after post data arrives, because moreItem and mDynamic can
     * become available in either order; whichever comes second sets the menu's visibility.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_more, menu)
        moreItem = menu.findItem(R.id.item_more)
        isMine()
        return super.onCreateOptionsMenu(menu)
    }

    /**
     * The more item is visible only when the post's uid, as a string, equals the logged-in
     * NimUIKit account.
     */
    private fun isMine() {
        mDynamic?.let {
            moreItem?.isVisible = it.uid.toString() == NimUIKit.getAccount()
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId){
            R.id.item_more -> {
                // The tapped sheet position is not checked, so every entry leads to the delete
                // confirmation.
                showBottomShell(R.array.dynamic_info_setup, object : OnBottomShellOnclick{
                    override fun onItemClick(position: Int) {
                        showConfirmDialog("提示", "确认删除吗？", object : OnConfirmListener{
                            override fun onConfirm() {
                                // On success the caller gets RESULT_OK with no data and the screen
                                // closes; on failure the error is shown.
                                mViewModel.delDynamic(dynamicId, {
                                    setResult(Activity.RESULT_OK)
                                    finish()
                                },{
                                    showError(it)
                                })
                            }
                        })
                    }
                })
            }
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Opens the photo preview activity on images, starting at position.
     */
    fun openGallery(
        images: ArrayList<String>,
        position: Int
    ) {
        val builder = BGAPhotoPreviewActivity.IntentBuilder(this).also {
            it
                .previewPhotos(images) // 当前预览的图片路径集合
                .currentPosition(position)
        } // 当前预览的图片索引
        startActivity(builder.build())

    }

    /**
     * 权限交由PermissionsDispatcher处理，此处只要实现当用户拒绝的逻辑
     */
    @OnPermissionDenied(
        value = [Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA]
    )
    /**
     * Called by PermissionsDispatcher when storage or camera access is refused.
     */
    fun permissionsDenied() {
        toastWaring(this, "你拒绝了相关权限")
    }

    @OnNeverAskAgain(
        Manifest.permission.READ_EXTERNAL_STORAGE,
        Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA
    )
    fun onPermissionsNeverAskAgain() {
        toastWaring(this, "无法访问,如需要打开请在系统设置中开启相关权限")
    }


    /**
     * Forwards the result to the PermissionsDispatcher-generated overload, which then calls
     * onRQCode, permissionsDenied or onPermissionsNeverAskAgain.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        onRequestPermissionsResult(requestCode, grantResults)
    }

    @NeedsPermission(
        Manifest.permission.READ_EXTERNAL_STORAGE,
        Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA
    )
    /**
     * Shows the QR action sheet; any chosen entry routes to the code-scan screen with the decoded
     * text under "code".
     */
    override fun onRQCode(result: String) {
        showBottomShellQR(object : OnBottomShellOnclick{
            override fun onItemClick(position: Int) {
                ARouter.getInstance().build("/main/codescan")
                    .withString("code", result)
                    .navigation()
            }
        })

    }


}
