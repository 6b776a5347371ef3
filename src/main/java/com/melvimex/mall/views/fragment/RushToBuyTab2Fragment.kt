/*
 * Shows a banner and a paged list of timed flash-sale goods, with two tabs labelled with today's
 * and tomorrow's dates. binds sets up the load-state service, the tab labels and the RecyclerView,
 * and subscribes to the view model's list and banner streams. Pull-to-refresh, load-more and tab
 * taps each set page, listTpe and refuseTpe before calling getGoodList, and onGoodsListNextState
 * reads refuseTpe to decide whether results replace or extend the list. BuyAdapter binds each
 * item, may start a per-row CountDownTimer until the sale ends, and keeps its timers in a
 * SparseArray so onDestroy can cancel them.
 */
package com.melvimex.mall.views.fragment

import android.graphics.Color
import android.graphics.Paint
import android.os.CountDownTimer
import android.util.SparseArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.melvimex.base.ext.reactivex.clicksThrottleFirst
import com.melvimex.base.loadsir.callback.Callback
import com.melvimex.base.loadsir.callback.EmptyCallback
import com.melvimex.base.loadsir.callback.LottieLoadingCallback
import com.melvimex.base.loadsir.core.LoadService
import com.melvimex.base.loadsir.core.LoadSir
import com.melvimex.base.utils.RxSchedulers
import com.melvimex.base.view.fragment.BaseFragment
import com.melvimex.base.view.widget.numprogress.NumberProgressBar
import com.melvimex.base.view.widget.roundimage.RoundedImageView
import com.melvimex.base.viewstate.BaseDataListViewState
import com.melvimex.base.viewstate.BaseDataViewState
import com.melvimex.mall.R
import com.melvimex.mall.di.mallKodeinModule
import com.melvimex.mall.entity.BannerBean
import com.melvimex.mall.entity.PanicBuyingBean
import com.melvimex.mall.utils.GildeHelper
import com.melvimex.mall.utils.GlideLoader
import com.melvimex.mall.utils.Tools
import com.melvimex.mall.viewmodels.RushToBuyViewModel
import com.uber.autodispose.AutoDispose
import kotlinx.android.synthetic.main.fragment_rush_to_buy_tab2.*
import org.kodein.di.Kodein
import org.kodein.di.generic.instance
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

class RushToBuyTab2Fragment : BaseFragment() {
    override val layoutId: Int = R.layout.fragment_rush_to_buy_tab2

    /**
     * The graph is built lazily from the parent graph plus mallKodeinModule, and mViewModel is
     * resolved from it on first access.
     */
    override val kodein = Kodein.lazy {
        extend(parentKodein)
        import(mallKodeinModule)
    }

    private val mViewModel: RushToBuyViewModel by instance()
    override lateinit var loadService: LoadService<Any>
    /**
     * Wraps recyclerView in the default LoadSir service. A reload tap asks the view model to
     * refresh with the current listTpe and page and shows the Lottie loading view. loadService is
     * lateinit, so this must run before any list state arrives, which is why binds calls it first.
     */
    fun initLoadSir(){
        loadService=LoadSir.getDefault().register(recyclerView,
                Callback.OnReloadListener {
                    mViewModel.refresh(listTpe,page)
                    loadService.showCallback(LottieLoadingCallback::class.java)
                })
    }
    var adapter: BuyAdapter = BuyAdapter()
    /**
     * Non-null banner beans, in the same order as the image list given to the banner, refilled on
     * every banner state.
     */
    var bannerDate=ArrayList<BannerBean>()

    override fun binds() {
        initLoadSir()
        banner.setImageLoader(GlideLoader())
        qgIng.text = SimpleDateFormat("MM月dd日").format(Date()) + "\n抢购中"
        val now = Calendar.getInstance()
        // One day is added for the second tab, and Calendar rolls the month and year, so Dec 31
        // becomes Jan 1.
        now.add(Calendar.DAY_OF_YEAR, 1)
        qgBegin.text = SimpleDateFormat("MM月dd日").format(now.time) + "\n即将开始"

        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = adapter

        // Both streams are delivered on the UI thread and disposed with the fragment's scope.
        mViewModel.observeListViewState().observeOn(RxSchedulers.ui).`as`(AutoDispose.autoDisposable(this.scopeProvider)).subscribe {
            onGoodsListNextState(it)
        }

        mViewModel.bannerState().observeOn(RxSchedulers.ui).`as`(AutoDispose.autoDisposable(this.scopeProvider)).subscribe {
            onBannerListNextState(it)
        }
        // Refresh goes back to page 1 with refuseTpe 1, so the result replaces the adapter's list.
        refreshLayout.setOnRefreshListener {
            refuseTpe = 1
            page = 1
            mViewModel.getGoodList(listTpe, page)

        }
        // Load-more increments page before the request and sets refuseTpe 2, so the result is
        // appended.
        refreshLayout.setOnLoadMoreListener {
            refuseTpe = 2
            page += 1
            mViewModel.getGoodList(listTpe, page)

        }
        // The tapped tab takes the highlight colours and the other is dimmed; listTpe 0 selects
        // the first list, and paging restarts at 1.
        qgIng.clicksThrottleFirst().`as`(AutoDispose.autoDisposable(this.scopeProvider)).subscribe {
            qgIng.setBackgroundColor(Color.parseColor("#36BCA7"))
            qgBegin.setBackgroundColor(Color.parseColor("#AFEDE3"))
            qgIng.setTextColor(Color.parseColor("#ffffff"))
            qgBegin.setTextColor(Color.parseColor("#82C8BD"))
            listTpe = 0
            refuseTpe=1
            page=1
            mViewModel.getGoodList(listTpe, page)
        }
        // Mirrors the first tab, with listTpe 1.
        qgBegin.clicksThrottleFirst().`as`(AutoDispose.autoDisposable(this.scopeProvider)).subscribe {
            qgBegin.setBackgroundColor(Color.parseColor("#36BCA7"))
            qgIng.setBackgroundColor(Color.parseColor("#AFEDE3"))
            qgBegin.setTextColor(Color.parseColor("#ffffff"))
            qgIng.setTextColor(Color.parseColor("#82C8BD"))
            listTpe = 1
            refuseTpe=1
            page=1
            mViewModel.getGoodList(listTpe, page)
        }
    }
    var listTpe=0
    /**
     * 1 means the next list result replaces the data, 2 means it is appended.
     */
    var refuseTpe=1
    /**
     * An error shows the message and stops both the refresh and load-more indicators. Loading
     * states change nothing. Once loading has finished, the empty view is shown whenever the
     * adapter holds no items, even right after showSuccess.
     */
    fun onGoodsListNextState(state: BaseDataViewState<PanicBuyingBean>) {
        state.error?.let { showError(it); refreshLayout.finishRefresh(); refreshLayout.finishLoadMore(); return }

        if (!state.loading) {
            state.data?.also {
                loadService.showSuccess()
                val goods = it.goods
                if(refuseTpe==1){
                    adapter.setNewDate(goods)
                    refreshLayout.finishRefresh()
                }else if(refuseTpe==2) {
                    adapter.addDate(goods)
                    // A full page of 10 suggests more may follow. A shorter page, for example 7
                    // items, ends paging with the no-more-data footer.
                    if(goods.size==10)
                    refreshLayout.finishLoadMore()
                    else refreshLayout.finishLoadMoreWithNoMoreData()
                }

            }
            if(adapter.getDate()!!.size==0)
                loadService.showCallback(EmptyCallback::class.java)
        }
    }
   var page:Int=1
    fun onBannerListNextState(state: BaseDataListViewState<BannerBean>) {
        // An error shows the message and leaves the current banner as it is.
        state.error?.let { showError(it); return }

        if (!state.loading) {
            state.data?.let {
                val date=ArrayList<String?>()
                // Cleared first so repeated emissions do not pile up old beans.
                bannerDate.clear()
                // Null beans are dropped, so image index i matches bannerDate[i].
                for (bean in it.filterNotNull()){
                    date.add(bean.img)
                    bannerDate.add(bean)
                }
                banner.setImages(date)
                banner.start()
            }
        }
    }
    override fun onDestroy() {
        super.onDestroy()
        // Stops every row timer so no ticks write into views after the fragment is gone.
        adapter?.cancelAllTimers()
    }
    class BuyAdapter : RecyclerView.Adapter<BuyAdapter.ViewHolder>() {
        /**
         * Keyed by the hashCode of each row's jsTime view, so each row view has one entry and a
         * rebound row overwrites its own entry.
         */
        internal var countDownMap = SparseArray<CountDownTimer>()
        /**
         * Nullable, but both setters replace null with an empty list.
         */
        internal var date: ArrayList<PanicBuyingBean.ItemBean>? = ArrayList()

        inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            var jsTime: TextView
            var yuanjian: TextView
            var qianggou: TextView
            var main: LinearLayout
            var head: RoundedImageView
            var goodName: TextView
            var price: TextView
            var kuCun: TextView
            var progressbar: NumberProgressBar
            // Timer for the item currently bound to this holder, cancelled on each rebind.
            var countDownTimer: CountDownTimer? = null

            init {
                jsTime = itemView.findViewById<View>(R.id.jsTime) as TextView
                yuanjian = itemView.findViewById<View>(R.id.yuanjian) as TextView
                qianggou = itemView.findViewById<View>(R.id.qianggou) as TextView
                main = itemView.findViewById<View>(R.id.main) as LinearLayout
                head = itemView.findViewById<View>(R.id.head) as RoundedImageView
                goodName = itemView.findViewById<View>(R.id.goodName) as TextView
                price = itemView.findViewById<View>(R.id.price) as TextView
                kuCun = itemView.findViewById<View>(R.id.kuCun) as TextView
                progressbar = itemView.findViewById<View>(R.id.progressbar) as NumberProgressBar
            }
        }

        fun getDate(): ArrayList<PanicBuyingBean.ItemBean>? {
            return date
        }


        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            return ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.panic_buying_item, parent, false))
        }

        /**
         * Walks the map by index and skips null entries, which rows without a running timer can
         * store.
         */
        fun cancelAllTimers() {
            var i = 0;
            val len = countDownMap.size()
            while (i < len) {
                var cdt = countDownMap.get(countDownMap.keyAt(i))
                if (cdt != null) {
                    cdt.cancel()
                }
                i++
            }
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            // A recycled holder may still have the previous item's timer running, which would keep
            // writing that item's time into jsTime.
            if (holder.countDownTimer != null)
                holder.countDownTimer!!.cancel()
            holder.yuanjian!!.paint.flags = Paint.STRIKE_THRU_TEXT_FLAG
            holder.yuanjian!!.text = "¥" + date!![position].original_price
            holder.price!!.text = "¥" + date!![position].current_price
            holder.kuCun!!.text = "(共" + date!![position].cnt + "份)"
            holder.goodName!!.text = date!![position].name
            // Integer percentage: sold 3 of cnt 8 gives 300/8 = 37.
            holder.progressbar!!.progress = date!![position].sold * 100/date!![position].cnt

            GildeHelper.setImage(holder.itemView.context, date!![position].img, holder.head!!)

            // Sale not started yet: grey button, zeroed clock, no timer.
            if(Date().time<Tools.getLongTime(date!![position].time_start)){
                holder.qianggou!!.setBackgroundResource(R.drawable.gray_shape)
                holder.qianggou!!.text = "待抢购"
                holder.jsTime!!.text ="00:00:00"
            }
            else{
                // The current time is formatted to whole seconds and parsed by the same
                // Tools.getLongTime as time_end, so both sides go through one conversion. For
                // example, an end 90 s away gives a diff of 90000 ms.
                val diff=Tools.getLongTime(date!![position].time_end)- Tools.getLongTime(  SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format( Date()))
            if( diff>0){
                holder.qianggou!!.setBackgroundResource(R.drawable.orange_shape)
                holder.qianggou!!.text = "去抢购"
                // count down the remaining time until the sale ends
                holder.countDownTimer = object : CountDownTimer(diff, 1000) {
                    // Called about every 1000 ms with the remaining milliseconds.
                    override fun onTick(l: Long) {
                        holder.jsTime!!.text = Tools.formatTime(l)
                    }
                    // At zero the row switches to the ended state.
                    override fun onFinish() {
                        holder.qianggou!!.setBackgroundResource(R.drawable.gray_shape)
                        holder.qianggou!!.text = "已结束"
                        holder.countDownTimer?.cancel()
                    }
                }.start()
        }
            else{
                // The end time has already passed: grey button, zeroed clock.
                holder.qianggou!!.setBackgroundResource(R.drawable.gray_shape)
                holder.qianggou!!.text = "已结束"
                holder.jsTime!!.text ="00:00:00"
            }
        }

            // Registers whatever timer the holder now holds, so cancelAllTimers can reach it.
            countDownMap.put(holder.jsTime!!.hashCode(), holder.countDownTimer)
            holder.main!!.setOnClickListener {
                // The position captured at bind time picks the item whose id goes to the detail
                // route.
                ARouter.getInstance().build("/mall/goodDetail").withString("id",date!![position].id).navigation()
            }
        }
        /**
         * Keeps the given list itself rather than a copy, then redraws every row.
         */
        fun setNewDate(date: ArrayList<PanicBuyingBean.ItemBean>){
            this.date=date
            if(this.date==null)
            this.date=ArrayList()
            notifyDataSetChanged()
        }
/**
 * Appends to the current list and redraws every row, which rebinds and restarts all visible
 * timers.
 */
fun addDate(list: ArrayList<PanicBuyingBean.ItemBean>){
    if(this.date==null)
        this.date=ArrayList()
    this.date!!.addAll(list)
    notifyDataSetChanged()
 }
        override
        fun getItemCount(): Int {
            return date!!.size
        }
    }
}
