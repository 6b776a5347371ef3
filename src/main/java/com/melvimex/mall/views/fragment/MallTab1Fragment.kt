/*
 * Shows a shop tab with a category list on the left, a two-column goods grid and a notice line,
 * and lets the user add goods to the cart with a flying-image animation into the cart icon. binds
 * wires both adapters and click handlers, subscribes to the view model's result streams, then
 * requests categories and notices; the category result prepends an "All" entry and triggers the
 * first goods request. Goods results drive the LoadSir page states, and the cart badge is
 * refetched on every resume and after each successful add. The fromGroup argument, read in
 * onAttach, is sent as 1 or 0 with goods requests, turns off adding, and is forwarded to the
 * detail screen.
 */
package com.melvimex.mall.views.fragment

import android.animation.Animator
import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.Paint
import android.graphics.PointF
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.melvimex.base.ext.reactivex.clicksThrottleFirst
import com.melvimex.base.loadsir.callback.Callback
import com.melvimex.base.loadsir.callback.EmptyCallback
import com.melvimex.base.loadsir.callback.ErrorCallback
import com.melvimex.base.loadsir.callback.LottieLoadingCallback
import com.melvimex.base.loadsir.core.LoadSir
import com.melvimex.base.utils.RxSchedulers
import com.melvimex.base.utils.toastSuccess
import com.melvimex.base.view.fragment.BaseFragment
import com.melvimex.base.viewstate.BaseDataListViewState
import com.melvimex.base.viewstate.BaseDataViewState
import com.melvimex.comm.ext.isLogin
import com.melvimex.mall.R
import com.melvimex.mall.di.mallKodeinModule
import com.melvimex.mall.entity.AllChartDate
import com.melvimex.mall.entity.GoodTypeBean
import com.melvimex.mall.entity.GoodsItem
import com.melvimex.mall.entity.NoteBean
import com.melvimex.mall.utils.GildeHelper
import com.melvimex.mall.utils.MoveImageView
import com.melvimex.mall.utils.PointFTypeEvaluator
import com.melvimex.mall.viewmodels.MallShopViewModel
import com.uber.autodispose.AutoDispose
import org.kodein.di.Kodein
import org.kodein.di.generic.instance

/**
 * Implements AnimatorListener so that it receives the end of its own fly-to-cart animators and can
 * clean them up.
 */
class MallTab1Fragment : BaseFragment(), Animator.AnimatorListener {

    /**
     * Lazy, so the container is built on first access; it extends the parent container and adds
     * the mall module, which is where mViewModel is resolved from.
     */
    override val kodein: Kodein = Kodein.lazy {
        extend(parentKodein)
        import(mallKodeinModule)
    }

    override val layoutId = R.layout.fragment_mall_tab1

    private val mViewModel: MallShopViewModel by instance()
    /**
     * Stays false unless the arguments carry the flag; see onAttach.
     */
    private var fromGroup = false
    private var typeAdapter: TypeAdapter = TypeAdapter()
    private var goodAdapter: GoodAdapter = GoodAdapter()
    /**
     * Reset to 1 whenever a category is picked and sent as the page number with every goods
     * request.
     */
    var page = 1

    companion object {
        /**
         * The bundle key must match the one read back in onAttach.
         */
        fun newInstance(fromGroup: Boolean): MallTab1Fragment {
            val bundle = bundleOf(
                "fromGroup" to fromGroup
            )
            val fragment = MallTab1Fragment()
            fragment.arguments = bundle
            return fragment
        }

        /**
         * Passed with the detail navigation so the result is delivered to the host activity.
         */
        const val REQUEST_CHOOSE_GROUP_GOODS = 1010
    }

    /**
     * 获取parent传过来的数据
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        // With no arguments bundle the fragment runs in normal, non-group mode.
        fromGroup = arguments?.getBoolean("fromGroup") ?: false
    }

    override fun binds() {
        // Must run before the result handlers fire, because they call loadService; it and
        // everything below use requireView, so binds needs the view to exist.
        initLoadSir()
        requireView().findViewById<RecyclerView>(R.id.typeRecyclerView).layoutManager = LinearLayoutManager(context)
        requireView().findViewById<RecyclerView>(R.id.typeRecyclerView).adapter = typeAdapter
        requireView().findViewById<RecyclerView>(R.id.refuseLoadecyclerView).layoutManager = GridLayoutManager(context, 2)
        requireView().findViewById<RecyclerView>(R.id.refuseLoadecyclerView).adapter = goodAdapter

        // Picking a category resets paging, moves the highlight, redraws every row so the old
        // highlight clears, and loads that category's goods; index 0 is the "All" entry with an
        // empty id.
        typeAdapter.setOnItemChildClickListener { adapter, view, position ->
            page = 1
            typeAdapter.setType(position)
            typeAdapter.notifyDataSetChanged()
            mViewModel.getGoodList((typeAdapter.data[position]).id, page, if (fromGroup) 1 else 0)
        }

        requireView().findViewById<ImageView>(R.id.toTop).setOnClickListener {
            requireView().findViewById<RecyclerView>(R.id.refuseLoadecyclerView).smoothScrollToPosition(0)
        }
        // Opening a good passes its id and the mode, and uses the request code so the activity
        // gets the outcome.
        goodAdapter.setOnItemChildClickListener { adapter, view, position ->
            ARouter.getInstance().build("/mall/goodDetail")
                .withString("id", goodAdapter.data[position].id)
                .withBoolean("fromGroup", fromGroup)
                .navigation(activity, REQUEST_CHOOSE_GROUP_GOODS)
        }
        // Must be set before rows bind, since GoodAdapter's lateinit callback is used inside
        // convert.
        goodAdapter.addCallBack = object : AddClickListener {
            override fun add(view: View,psfs:Int, id: String) {
                // In group mode the add button does nothing; otherwise a logged-in user always
                // sees the animation, whatever psfs is.
                if (!fromGroup) {
                    if(!isLogin())return
                    //获取view的位置
                    showAddView(view)
                    //点击增加的时候进行接口请求
                    when(psfs){
                        // psfs 0 adds to the cart directly; the reply arrives through
                        // addMarketSubject.
                        0-> {
                            mViewModel.addMarket(id, "1", "0", "", "", "")
                        }
                        // psfs 1 and 2 open address selection instead; only 1 sends tag "1". Any
                        // other psfs value only plays the animation.
                        1->{
                            ARouter.getInstance().build("/mall/select_address")
                                .withString("makeType","1")
                                .withString("tag","1")
                                .withString("id",id).navigation()
                        }
                        2->{
                            ARouter.getInstance().build("/mall/select_address")
                                .withString("makeType","1")
                                .withString("id",id).navigation()
                        }
                    }
                }
            }

        }

        // Throttled clicks on the cart icon open the cart page for logged-in users; the
        // subscription ends with scopeProvider.
        requireView().findViewById<ImageView>(R.id.markbox).clicksThrottleFirst().`as`(AutoDispose.autoDisposable(scopeProvider)).subscribe {
            if(!isLogin())return@subscribe
            ARouter.getInstance().build("/mall/mark").navigation()
        }
        // Each stream is observed on the UI thread because its handler touches views, and these
        // are subscribed before getGoodType and getNotice are called below.
        mViewModel.observeTypeViewState().observeOn(RxSchedulers.ui).`as`(AutoDispose.autoDisposable(scopeProvider)).subscribe { onGoodsTypeNextState(it) }
        mViewModel.observeListViewState().observeOn(RxSchedulers.ui).`as`(AutoDispose.autoDisposable(scopeProvider)).subscribe { onGoodsListNextState(it) }
        mViewModel.getNoticeInfo().observeOn(RxSchedulers.ui).`as`(AutoDispose.autoDisposable(scopeProvider)).subscribe { noticeInfo(it) }
        mViewModel.addMarketSubject().observeOn(RxSchedulers.ui).`as`(AutoDispose.autoDisposable(scopeProvider)).subscribe { addMarket(it) }

        mViewModel.getGoodType()
        mViewModel.getNotice()
        mViewModel.shopChartListStateSubject().observeOn(RxSchedulers.ui).`as`(AutoDispose.autoDisposable(scopeProvider)).subscribe   { chartList(it) }

    }

    override fun onResume() {
        super.onResume()
        // Refreshes the cart badge each time the tab returns, for example after leaving the cart
        // page.
        mViewModel.getChartList()
    }

    private fun chartList(state: BaseDataViewState<AllChartDate>){
        if (state.error != null) {
            showError(state.error)
            return
        }
        if (state.loading) return
        if (state.data !=null){
            // Badge count is the sum of both lists, e.g. 2 shop goods plus 1 xs good shows "3"; a
            // total of 0 hides the badge, and null data leaves it as it was.
            val  i = state.data!!.shop_goods.size + state.data!!.xs_goods.size
            if (i>0){
                requireView().findViewById<TextView>(R.id.number).visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.number).text = i.toString()
            }else{
                requireView().findViewById<TextView>(R.id.number).visibility = View.GONE
            }
        }
    }



    fun initLoadSir(){
            loadService = LoadSir.getDefault().register(requireView().findViewById<RecyclerView>(R.id.refuseLoadecyclerView),
                Callback.OnReloadListener {
                    // Retries the currently highlighted category from page 1, using selectType as
                    // an index into the category list, and shows the loading animation meanwhile.
                    var typeId = typeAdapter.data[typeAdapter.selectType]!!.id
                    mViewModel.refresh(typeId, 1,if (fromGroup) 1 else 0)
                    loadService.showCallback(LottieLoadingCallback::class.java)
                })
    }

    private fun addMarket(state: BaseDataViewState<Any>) {
        if (state.error != null) {
            showError(state.error)
            return
        }
        if (state.loading) return
        if (state.data != null) {
            // A successful add shows a toast and refetches the cart list so the badge count
            // updates.
            loadService.showSuccess()
            context?.let { toastSuccess(it,"添加成功") }
            mViewModel.getChartList()
        }
    }

    private fun noticeInfo(state: BaseDataViewState<ArrayList<NoteBean>>) {
        if (state.error != null) {
            requireView().findViewById<TextView>(R.id.gonggao).text = "公告：暂无公告"
            showError(state.error)
            return
        }
        if (state.loading) return
        // Only the first notice is shown; an empty or null list, like an error, falls back to the
        // "no notice" text.
        if (state.data != null && state.data!!.isNotEmpty()) {
            loadService.showSuccess()
            requireView().findViewById<TextView>(R.id.gonggao).text = "公告：${state.data!![0].cmt}"
        }else{
            requireView().findViewById<TextView>(R.id.gonggao).text = "公告：暂无公告"
        }
    }

    private fun onGoodsListNextState(state: BaseDataListViewState<GoodsItem>) {
        if (state.error != null) {
            loadService.showCallback(ErrorCallback::class.java)
            showError(state.error)
            return
        }
        if (state.loading) return
        // New data replaces the grid contents rather than appending.
        if (state.data != null) {
            loadService.showSuccess()
            goodAdapter.setNewData(state.data)
        }
        // Runs whether or not data arrived, so an empty grid always ends on the empty page.
        if(goodAdapter.data.size==0){
            loadService.showCallback(EmptyCallback::class.java)
        }
    }

    private fun onGoodsTypeNextState(state: BaseDataViewState<GoodTypeBean>) {
        if (state.error != null) {
            showError(state.error)
            return
        }
        if (state.loading) return
        // The "All" entry with an empty id is put first, so the list always has at least one item
        // and the goods request for index 0 always runs, using the current page; selectType is not
        // reset here.
        if (state.data != null) {
            //列表首项为“全部”分类

            val data = ArrayList<GoodTypeBean.GoodTypeItemBean>()
            val allType = GoodTypeBean.GoodTypeItemBean()
            allType.nme = "全部"
            allType.id = ""
            data.add(allType)
            data.addAll(state.data!!.list)

            typeAdapter.setNewData(data)

            if ( data.size>0){
                mViewModel.getGoodList( data[0].id, page, if (fromGroup) 1 else 0)
            }

        }
    }


    /**
     * @param view 加入商品的view
     * 位置
     */
    var animator: ObjectAnimator? = null
    /**
     * Holds every started fly animator until it ends, so onDestroyView can cancel any still in
     * flight.
     */
    private val runningAnimators = ArrayList<ObjectAnimator>()
    /**
     * Positions are taken in window coordinates and made relative to parentView. Example: clicked
     * view at (600,900), parentView at (0,200) gives start (600,700). With the cart icon at
     * (40,1700) and 80 wide, and moveView still 0 wide because it is not laid out yet, the end is
     * x = 40 + (40 - 0) / 2 = 60, y = 1500 (integer division).
     */
    fun showAddView(view: View) {
        val viewLocation = IntArray(2)
        val parentLocation = IntArray(2)
        val markLocation = IntArray(2)
        view.getLocationInWindow(viewLocation)
        requireView().findViewById<RelativeLayout>(R.id.parentView).getLocationInWindow(parentLocation)
        requireView().findViewById<ImageView>(R.id.markbox).getLocationInWindow(markLocation)
        val moveView = MoveImageView(context)
        moveView.setImageResource(R.mipmap.to_top)
        moveView.x = (viewLocation[0] - parentLocation[0]).toFloat()
        moveView.y = (viewLocation[1] - parentLocation[1]).toFloat()
        requireView().findViewById<RelativeLayout>(R.id.parentView).addView(moveView)
        val beginPointF = PointF()
        val endPointF = PointF()
        val controllF = PointF()
        beginPointF.x = (viewLocation[0] - parentLocation[0]).toFloat()
        beginPointF.y = (viewLocation[1] - parentLocation[1]).toFloat()
        endPointF.x = (markLocation[0] - parentLocation[0] + (requireView().findViewById<ImageView>(R.id.markbox).width / 2 - moveView.width / 2) / 2).toFloat()
        endPointF.y = (markLocation[1] - parentLocation[1]).toFloat()
        //控制点纵坐标与起点保持一致
        controllF.x = endPointF.x
        // The control point sits above the end at the start's height, so PointFTypeEvaluator bends
        // the path between the two points.
        controllF.y = beginPointF.y
        // 加载动画
        animator = ObjectAnimator.ofObject(moveView, "mPointF", PointFTypeEvaluator(controllF), beginPointF, endPointF)
        animator?.duration = 1000
        animator?.addListener(this)
        animator?.let { runningAnimators.add(it) }
        animator?.start()

    }

    override fun onAnimationRepeat(animation: Animator?) {
    }

    override fun onAnimationEnd(animation: Animator) {
        // Runs after both normal completion and cancel, so the tracking list is always emptied of
        // the animator.
        runningAnimators.remove(animation)
        val target = (animation as ObjectAnimator).target
        if (target == null || requireView().findViewById<RelativeLayout>(R.id.parentView) == null) {
            return
        }
        val layout = requireView().findViewById<RelativeLayout>(R.id.parentView)
        // Removes the flying image, then pulses the cart icon with the shop_scale animation.
        layout?.removeView(target as (View))
        val anim = AnimationUtils.loadAnimation(context, R.anim.shop_scale)
        requireView().findViewById<ImageView>(R.id.markbox).startAnimation(anim)
    }

    override fun onAnimationCancel(animation: Animator?) {
    }

    override fun onAnimationStart(animation: Animator?) {
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cancels every animator that is still running.
        ArrayList(runningAnimators).forEach { if (it.isRunning) it.cancel() }
        runningAnimators.clear()
    }

    class GoodAdapter : BaseQuickAdapter<GoodsItem, BaseViewHolder>(R.layout.good_item) {
        var selectType: Int = 0
        lateinit var addCallBack: AddClickListener

        override fun convert(helper: BaseViewHolder, item: GoodsItem) {
            // Strikes through the original price; assigning flags replaces any other paint flags
            // on that view.
            helper.getView<TextView>(R.id.tv_good_origin_price).paint.apply {
                flags = Paint.STRIKE_THRU_TEXT_FLAG
            }
            // The original-price view's visibility follows whether that price is non-zero; the
            // current price is shown as is.
            helper.addOnClickListener(R.id.main).setText(R.id.name, item.name).setText(R.id.money, "${item.current_price}").setText(R.id.yueshou, "月售" + item.mon)
                .setText(R.id.last, "仅剩" + item.left + "件")
                .setText(R.id.tv_good_origin_price, "${item.original_price}")
                .setGone(
                    R.id.tv_good_origin_price,
                    item.original_price != 0.0
                )
            GildeHelper.setImage(helper.itemView.context, item.img, helper.getView(R.id.head)!!)
            val addView = helper.getView<ImageView>(R.id.addView)
            // The listener is set again on every bind so it reports this row's psfs and id, and
            // passes the add view as the animation's start.
            addView.setOnClickListener {
                addCallBack.add(addView,item.psfs,  item.id)
            }
        }
    }

    /**
     * Receives the tapped add view, the good's psfs mode and its id.
     */
    interface AddClickListener {
        fun add(view: View, psfs:Int, id: String)
    }

    class TypeAdapter : BaseQuickAdapter<GoodTypeBean.GoodTypeItemBean, BaseViewHolder>(R.layout.type_item) {
        var selectType: Int = 0

        override fun convert(helper: BaseViewHolder, item: GoodTypeBean.GoodTypeItemBean) {
            helper.addOnClickListener(R.id.main).setText(R.id.name, item.nme)

            // The row whose position equals selectType gets a white background and an orange bar;
            // all other rows use liner_color for both.
            if (selectType == helper.adapterPosition) {
                helper.setBackgroundColor(R.id.main, helper.itemView.context.resources.getColor(R.color.white))
                helper.setBackgroundColor(R.id.liner, helper.itemView.context.resources.getColor(R.color.liner_orange))
            } else {
                helper.setBackgroundColor(R.id.main, helper.itemView.context.resources.getColor(R.color.liner_color))
                helper.setBackgroundColor(R.id.liner, helper.itemView.context.resources.getColor(R.color.liner_color))
            }
        }

        /**
         * Only stores the index; the caller must notify the adapter for the highlight to change.
         */
        fun setType(index: Int) {
            selectType = index
        }
    }
}
