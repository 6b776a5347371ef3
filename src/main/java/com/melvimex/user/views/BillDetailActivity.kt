/*
 * Shows one order's detail screen: binds reads the order id from the launching intent, subscribes
 * to the ProfileViewModel result streams and requests the detail, and orderDetail renders each
 * successful result into the layout and two item lists. The loaded BillDetailBean is kept in
 * billInfo, whose ste status decides the labels drawn and what the green and gray buttons do. Pay,
 * confirm receipt and cancel lead to a fresh detail request, through onActivityResult or
 * refuseBill, while delete returns RESULT_OK and closes. Item lists come from cmt, a Base64 JSON
 * payload split by psfs between the PS and ZT adapters.
 */
@file:Suppress("DEPRECATION_ERROR")

package com.melvimex.user.views

import android.content.Intent
import android.text.TextUtils
import android.util.Base64
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.fastjson.JSON
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.melvimex.base.ext.reactivex.clicksThrottleFirst
import com.melvimex.base.image.GlideApp
import com.melvimex.base.loadsir.callback.Callback
import com.melvimex.base.loadsir.callback.ErrorCallback
import com.melvimex.base.loadsir.callback.LottieLoadingCallback
import com.melvimex.base.loadsir.core.LoadService
import com.melvimex.base.loadsir.core.LoadSir
import com.melvimex.base.utils.RxSchedulers
import com.melvimex.base.utils.showConfirmDialog
import com.melvimex.base.view.activity.BaseActivity
import com.melvimex.base.view.widget.roundimage.RoundedImageView
import com.melvimex.base.viewstate.BaseDataViewState
import com.melvimex.comm.arouter.UserRouter
import com.melvimex.user.R
import com.melvimex.user.di.profileKodeinModule
import com.melvimex.user.entity.BillDetailBean
import com.melvimex.user.entity.OrderGoodsBean
import com.melvimex.user.viewmodel.ProfileViewModel
import com.melvimex.user.weight.ZTDatailDialoge
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.interfaces.OnConfirmListener
import com.uber.autodispose.autoDisposable

import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date

import org.kodein.di.Kodein
import org.kodein.di.generic.instance

@Route(path = UserRouter.ACTIVITY_BILL_DETAIL)
class BillDetailActivity : BaseActivity() {
    /**
     * Lazy container that extends the parent one and adds profileKodeinModule; mViewModel below is
     * resolved from it on first use.
     */
    override val kodein = Kodein.lazy {
        extend(parentKodein)
        import(profileKodeinModule)
    }
    private val mViewModel: ProfileViewModel by instance()
    override val layoutId: Int = R.layout.activity_bill_detail

    /**
     * Wraps the R.id.main layout so it can switch between the loading, error and content states;
     * assigned in initLoadSir, which binds calls first, before any detail result can arrive.
     */
    lateinit var loadService: LoadService<Any>


    /**
     * Registers the main layout with the default LoadSir. The reload listener, fired from the
     * error state, issues a new detail request for the same id and then shows the loading
     * animation; the next orderDetail result replaces it with success or error again.
     */
    fun initLoadSir() {
        val loadSir = LoadSir.getDefault()
        //注册状态
        loadService =
                loadSir.register(findViewById<LinearLayout>(R.id.main), Callback.OnReloadListener {
                    mViewModel.orderDetail(id!!)
                    loadService.showCallback(LottieLoadingCallback::class.java)
                })
    }


    /**
     * Null until the first successful detail result, so both button handlers do nothing before
     * then; it is replaced on every later successful reload.
     */
    var billInfo: BillDetailBean? = null
    /**
     * Attaches layout managers and adapters, subscribes to the detail, delete, cancel and
     * confirm-receipt streams on the UI scheduler, and only then issues the first detail request.
     * Every subscription is disposed through scopeProvider. The launching intent must carry an
     * "id" string extra, because each request passes id!!.
     */
    override fun binds() {

        initLoadSir()
        id = intent.getStringExtra("id")
        findViewById<RecyclerView>(R.id.ztRecyclerView).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.psRecyclerView).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.ztRecyclerView).adapter = orderDetailZTAdapter
        findViewById<RecyclerView>(R.id.psRecyclerView).adapter = orderDetailPSAdapter
        mViewModel.orderDetail().observeOn(RxSchedulers.ui)
                .autoDisposable(this.scopeProvider)
                .subscribe {
                    orderDetail(it)
                }
        mViewModel.delOrder().observeOn(RxSchedulers.ui)
                .autoDisposable(this.scopeProvider)
                .subscribe {
                    delBill(it)
                }
        mViewModel.cancleOrder().observeOn(RxSchedulers.ui)
                .autoDisposable(this.scopeProvider)
                .subscribe {
                    refuseBill(it)
                }

        // The confirm-receipt result is handled like a cancellation: on success refuseBill reloads
        // the detail, so the screen shows the new status.
        mViewModel.getGoods().observeOn(RxSchedulers.ui)
                .autoDisposable(this.scopeProvider)
                .subscribe {
                    refuseBill(it)
                }
        mViewModel.orderDetail(id!!)
        findViewById<ImageView>(R.id.order_back)!!.setOnClickListener {
            finish()
        }
        // Child clicks in the ZT list: lookMore opens a ZTDatailDialoge for the tapped item in an
        // XPopup that closes on an outside touch.
        orderDetailZTAdapter.onItemChildClickListener =
                BaseQuickAdapter.OnItemChildClickListener { adapter, view, position ->
                    when (view.id) {
                        R.id.ztEvaluateText -> {
                            run {
                            }
                        }
                        R.id.lookMore -> {
                            val item = orderDetailZTAdapter.data[position]
                            val ztDatailDialoge = ZTDatailDialoge(this, item)
                            XPopup.Builder(this)
                                    .autoDismiss(true) //默认为true
                                    .dismissOnTouchOutside(true) //默认为true
                                    .asCustom(ztDatailDialoge)
                                    .show()
                        }
                    }
                }


        orderDetailPSAdapter.onItemChildClickListener =
                BaseQuickAdapter.OnItemChildClickListener { adapter, view, position ->
                    when (view.id) {
                        R.id.psEvaluateText -> {
                            // Here the evaluate page is opened with only the order id as
                            // "orderId"; it is not given the tapped position.
                            val items = (orderDetailPSAdapter.data as ArrayList<OrderGoodsBean.OrderGoodsItem>).toTypedArray()
                            ARouter.getInstance().build("/mall/publish_evaluate")
                                    .withString("orderId", id).navigation()
                        }
                        R.id.lookMore -> {
                            val item = orderDetailPSAdapter.data[position]
                            val ztDatailDialoge = ZTDatailDialoge(this, item)
                            XPopup.Builder(this)
                                    .autoDismiss(true) //默认为true
                                    .dismissOnTouchOutside(true) //默认为true
                                    .asCustom(ztDatailDialoge)
                                    .show()
                        }
                    }
                }

        /**
         * 支付
         */
        findViewById<TextView>(R.id.greenbutton).clicksThrottleFirst().autoDisposable(this.scopeProvider).subscribe {
            // The green button's action depends on the current status: ste 0 opens the pay page
            // with request code 1001, passing the order id and its dte time as "keep"; ste 2 asks
            // for confirmation and then sends getGoods. In any other status a click does nothing.
            if (billInfo != null) {
                if (billInfo!!.ste == 0) {
                    ARouter.getInstance()
                            .build("/mall/pay")
                            .withString("id", billInfo!!.id)
                            .withLong("keep", billInfo!!.dte)
                            .navigation(this, 1001)
                } else if (billInfo!!.ste == 2) {
                    //确认收获
                    showConfirmDialog("提示", "是否确认收货", OnConfirmListener {
                        mViewModel.getGoods(id!!)
                    })
                }
            }
        }
        /**
         * 取消按钮
         */
        findViewById<TextView>(R.id.graybutton).clicksThrottleFirst().autoDisposable(this.scopeProvider).subscribe {
            // The gray button cancels an unpaid order (ste 0) or deletes a finished (ste 3) or
            // cancelled (ste 4) order, each after a confirm dialog; other statuses ignore the
            // click. The button's label is set to match in orderDetail.
            if (billInfo != null) {
                if (billInfo!!.ste == 0) {
                    showConfirmDialog("提示", "是否取消支付", OnConfirmListener {
                        mViewModel.cancleOrder(id!!)
                    })
                } else if (billInfo!!.ste == 3) {
                    showConfirmDialog("提示", "是否删除订单", OnConfirmListener {
                        mViewModel.delOrder(id!!)
                    })
                } else if (billInfo!!.ste == 4) {
                    showConfirmDialog("提示", "是否删除订单", OnConfirmListener {
                        mViewModel.delOrder(id!!)
                    })
                }
            }
        }
    }

    /**
     * Handles both the cancel and the confirm-receipt results. An error is only shown; a finished,
     * non-null result triggers a detail reload rather than a local status change, so the view
     * always reflects the server's new state.
     */
    private fun refuseBill(state: BaseDataViewState<Any>) {
        if (state.error != null) {
            showError(state.error)
            return
        }
        if (!state.loading && state.data != null) {
            mViewModel.orderDetail(id!!)
        }
    }

    /**
     * A successful delete ends the screen with RESULT_OK so the caller can see the order is gone;
     * an error leaves the screen open and shows it.
     */
    private fun delBill(state: BaseDataViewState<Any>) {
        if (state.error != null) {
            showError(state.error)
            return
        }
        if (!state.loading && state.data != null) {
            setResult(RESULT_OK)
            finish()
        }
    }

    /**
     * Order id taken from the "id" intent extra in binds; getStringExtra gives null if the extra
     * is missing.
     */
    var id: String? = ""

    /**
     * 获取详情
     */
    private fun orderDetail(state: BaseDataViewState<BillDetailBean>) {
        if (state.error != null) {
            loadService.showCallback(ErrorCallback::class.java)
            showError(state.error)
            return
        }
        // Intermediate loading states and null data are ignored; only a finished result with data
        // redraws the screen.
        if (!state.loading && state.data != null) {
            loadService.showSuccess()
            billInfo = state.data!!


            // Everything from here down to the remark runs inside the try, so an exception part
            // way, for example from the Base64 decode or JSON parse, leaves the remaining views as
            // they were.
            try {

                val psList: MutableList<OrderGoodsBean.OrderGoodsItem> = mutableListOf()
                val ztList: MutableList<OrderGoodsBean.OrderGoodsItem> = mutableListOf()
                var evaluate = false
                // ipj == 1 turns the evaluate link on in both lists; any other value hides it.
                if (state.data!!.ipj == 1) {
                    evaluate = true
                }
                // cmt is Base64 text with no line wrapping; its decoded bytes, turned into a
                // String with the platform default charset, are JSON parsed into OrderGoodsBean.
                val data = JSON.parseObject(String(Base64.decode(state.data!!.cmt.toByteArray(), Base64.NO_WRAP)), OrderGoodsBean::class.java)

                // psfs 0 goes to the PS list and 1 to the ZT list; other values go to neither.
                // allNumber still counts every good, so psfs values 0, 1 and 2 give one row in
                // each list and the text "共3件".
                for (value in data.goods) {
                    if (value.psfs == 0) {
                        psList.add(value)
                    } else if (value.psfs == 1) {
                        ztList.add(value)
                    }
                }


                if (psList.size == 0) {
                    findViewById<LinearLayout>(R.id.psLiner)!!.visibility = View.GONE
                } else {
                    findViewById<LinearLayout>(R.id.psLiner)!!.visibility = View.VISIBLE
                }
                findViewById<TextView>(R.id.yunfei)!!.text = "${data.freight}"
                // The discount is shown with a leading minus, so a discount of 5 reads "-5".
                findViewById<TextView>(R.id.youhui)!!.text = "-${data.discount}"

                if (ztList.size == 0) {
                    findViewById<LinearLayout>(R.id.ztLiner)!!.visibility = View.GONE
                } else {
                    findViewById<LinearLayout>(R.id.ztLiner)!!.visibility = View.VISIBLE
                }
                // The flag is set before setNewData so the rows bound by the new data read the
                // current evaluate setting.
                orderDetailZTAdapter.setIsEvaluate(evaluate)
                orderDetailPSAdapter.setIsEvaluate(evaluate)
                orderDetailZTAdapter.setNewData(ztList)
                orderDetailPSAdapter.setNewData(psList)

                var simpleDateFormat = SimpleDateFormat("yyyy-MM-dd")
                // dte is in seconds and Date takes milliseconds, hence the factor 1000: dte 86400
                // becomes 86,400,000 ms, one day after the epoch. The format uses the default time
                // zone.
                findViewById<TextView>(R.id.time)!!.text = simpleDateFormat.format(Date((state.data!!.dte) * 1000))
                // The payment method row is hidden for unpaid orders (ste 0) and when chn is
                // empty. chn "0" to "3" pick a fixed label; any other non-empty chn shows the row
                // with whatever payType text it already had.
                if (state.data!!.ste == 0) {
                    findViewById<RelativeLayout>(R.id.payTypeLiner)!!.visibility = View.GONE
                } else {
                    //支付方式
                    if (TextUtils.isEmpty(billInfo!!.chn)) {
                        findViewById<RelativeLayout>(R.id.payTypeLiner)!!.visibility = View.GONE
                    } else {
                        findViewById<RelativeLayout>(R.id.payTypeLiner)!!.visibility = View.VISIBLE
                        when {
                            billInfo!!.chn == "0" -> {
                                findViewById<TextView>(R.id.payType)!!.text = "支付宝支付"
                            }
                            billInfo!!.chn == "1" -> {
                                findViewById<TextView>(R.id.payType)!!.text = "微信支付"
                            }
                            billInfo!!.chn == "2" -> {
                                findViewById<TextView>(R.id.payType)!!.text = "苹果支付"
                            }
                            billInfo!!.chn == "3" -> {
                                findViewById<TextView>(R.id.payType)!!.text = "余额支付"
                            }
                        }
                    }
                }
                // Sets the status label and which buttons are visible, matching the actions the
                // click handlers in binds take for the same ste. ste 1 hides both buttons; a value
                // outside 0 to 4 changes nothing here.
                if (state.data!!.ste == 0) { //未支付
                    findViewById<TextView>(R.id.type)!!.text = "待支付"
                    findViewById<TextView>(R.id.greenbutton)!!.visibility = View.VISIBLE
                    findViewById<TextView>(R.id.graybutton)!!.visibility = View.VISIBLE
                    findViewById<TextView>(R.id.greenbutton)!!.text = "支付"
                    findViewById<TextView>(R.id.graybutton)!!.text = "取消"
                } else if (state.data!!.ste == 1) {//已下单，未发货
                    findViewById<TextView>(R.id.type)!!.text = "待发货"
                    findViewById<TextView>(R.id.greenbutton)!!.visibility = View.GONE
                    findViewById<TextView>(R.id.graybutton)!!.visibility = View.GONE
                } else if (state.data!!.ste == 2) {//已发货，未收货
                    findViewById<TextView>(R.id.type)!!.text = "待收货/服务"
                    findViewById<TextView>(R.id.greenbutton)!!.visibility = View.VISIBLE
                    findViewById<TextView>(R.id.graybutton)!!.visibility = View.GONE
                    findViewById<TextView>(R.id.greenbutton)!!.text = "确认收货/服务"
                } else if (state.data!!.ste == 3) {//已完成
                    findViewById<TextView>(R.id.type)!!.text = "已完成"
                    findViewById<TextView>(R.id.greenbutton)!!.visibility = View.GONE
                    findViewById<TextView>(R.id.graybutton)!!.visibility = View.VISIBLE
                    findViewById<TextView>(R.id.graybutton)!!.text = "删除"
                } else if (state.data!!.ste == 4) {//已取消
                    findViewById<TextView>(R.id.type)!!.text = "已取消"
                    findViewById<TextView>(R.id.greenbutton)!!.visibility = View.GONE
                    findViewById<TextView>(R.id.graybutton)!!.visibility = View.VISIBLE
                    findViewById<TextView>(R.id.graybutton)!!.text = "删除"
                }

                val simpleDateFormatLong = SimpleDateFormat("yyyy-MM-dd HH:mm")
                // Same dte seconds value as the date above, shown here with hour and minute.
                findViewById<TextView>(R.id.makeorderTime)!!.text = simpleDateFormatLong.format(Date(state.data!!.dte * 1000))
                // The address text is only set when the payload carries an address; otherwise the
                // view keeps its layout default.
                if (data.address != null) {
                    findViewById<TextView>(R.id.address)!!.text = data.address.adr
                }
                findViewById<TextView>(R.id.allNumber)!!.text = "共" + data.goods.size + "件"

                findViewById<TextView>(R.id.price)!!.text = "${data.price}"
                findViewById<TextView>(R.id.remark)!!.text = data.remarks
            } catch (e: Exception) {
                e.toString()
            }
        }
    }

    /**
     * Row adapter for the goods with psfs 0. Each row loads the image centre-cropped into a
     * rounded view and shows name, "X" plus count and "¥" plus current price. The evaluate link is
     * visible only when isEvaluate is true, since setGone hides it when its flag is false.
     */
    class OrderDetailPSAdapter : BaseQuickAdapter<OrderGoodsBean.OrderGoodsItem, BaseViewHolder>(R.layout.order_detail_ps_item) {
        private var isEvaluate: Boolean = false

        fun setIsEvaluate(isEvaluate: Boolean) {
            this.isEvaluate = isEvaluate
        }

        override fun convert(helper: BaseViewHolder, item: OrderGoodsBean.OrderGoodsItem) {
            GlideApp.with(helper.itemView.context).load(item.img).apply(RequestOptions().centerCrop()).into(helper.getView<RoundedImageView>(R.id.head))
            helper.addOnClickListener(R.id.psEvaluateText)
                    .setText(R.id.name, item.name).setText(R.id.number, "X" + item.cnt).setText(R.id.price, "¥" + item.current_price)

            // Uses the flag as it is when the row is bound; rows already on screen pick up a new
            // value only when rebound, which setNewData in orderDetail does.
            helper.setGone(R.id.psEvaluateText, isEvaluate)
        }

    }

    /**
     * Row adapter for the goods with psfs 1. It binds the same way as the PS adapter and also
     * registers lookMore as a click target, which opens the detail popup in binds.
     */
    class OrderDetailZTAdapter : BaseQuickAdapter<OrderGoodsBean.OrderGoodsItem, BaseViewHolder>(R.layout.order_detail_zt_item) {
        private var isEvaluate: Boolean = false

        fun setIsEvaluate(isEvaluate: Boolean) {
            this.isEvaluate = isEvaluate
        }

        override fun convert(helper: BaseViewHolder, item: OrderGoodsBean.OrderGoodsItem) {
            GlideApp.with(helper.itemView.context).load(item.img).apply(RequestOptions().centerCrop()).into(helper.getView<RoundedImageView>(R.id.head))
            helper.addOnClickListener(R.id.ztEvaluateText)
                    .addOnClickListener(R.id.lookMore)
                    .setText(R.id.name, item.name).setText(R.id.number, "X" + item.cnt).setText(R.id.price, "¥" + item.current_price)
            helper.setGone(R.id.ztEvaluateText, isEvaluate)
        }

    }

    /**
     * Both adapters are created with the activity, so binds can attach them and orderDetail can
     * refill them on every reload.
     */
    var orderDetailZTAdapter = OrderDetailZTAdapter()
    var orderDetailPSAdapter = OrderDetailPSAdapter()

    /**
     * Any returning page, for example the pay page opened with code 1001, triggers a detail reload
     * whatever the request or result code, so a completed payment shows up as the new status.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        mViewModel.orderDetail(id!!)
    }
}
