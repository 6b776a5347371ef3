/*
 * Shows one product's detail page. binds() wires the app bar, the buttons and three view-model
 * streams, then asks the view model for the product by goodId. getInfo fills the banner, texts,
 * prices and HTML description from the first item of the reply and stores it in goodInfo, which
 * the cart, purchase, share and group-pick buttons read. For flash-sale products a first timer
 * waits for time_start, then showDJS enables the buy buttons and counts down to time_end, when
 * they are disabled again. The delivery mode psfs decides whether a cart add or purchase goes
 * straight on or through address selection.
 */
package com.melvimex.mall.views.activity

import android.app.Activity
import android.content.Intent
import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.os.CountDownTimer
import android.text.TextPaint
import android.text.TextUtils
import android.view.View

import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.melvimex.base.entity.OnlineService
import com.melvimex.base.ext.reactivex.clicksThrottleFirst
import com.melvimex.base.loadsir.callback.Callback
import com.melvimex.base.loadsir.callback.ErrorCallback
import com.melvimex.base.loadsir.callback.LottieLoadingCallback
import com.melvimex.base.loadsir.core.LoadService
import com.melvimex.base.loadsir.core.LoadSir
import com.melvimex.base.utils.RxSchedulers
import com.melvimex.base.utils.toastSuccess
import com.melvimex.base.utils.toastWaring
import com.melvimex.base.view.activity.BaseActivity
import com.melvimex.base.viewstate.BaseDataViewState
import com.melvimex.base.viewstate.CommViewState
import com.melvimex.comm.arouter.IMMessageService
import com.melvimex.comm.arouter.IMService
import com.melvimex.comm.arouter.MallRouter
import com.melvimex.comm.entity.GoodDetailBean
import com.melvimex.comm.ext.isLogin
import com.melvimex.comm.ext.shareGroup
import com.melvimex.comm.ext.shareGroupCircle
import com.melvimex.comm.ext.showShareDialog
import com.melvimex.mall.R
import com.melvimex.mall.di.mallKodeinModule
import com.melvimex.mall.entity.ChartItemDate
import com.melvimex.mall.utils.AppBarStateChangeListener
import com.melvimex.mall.utils.GlideLoader
import com.melvimex.mall.utils.Tools
import com.melvimex.mall.viewmodels.ShopModelViewModel
import com.melvimex.util.display.DisplayUtil
import com.google.android.material.appbar.AppBarLayout
import com.uber.autodispose.AutoDispose.autoDisposable

import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date

import kotlinx.android.synthetic.main.activity_good_info_detail.*

import org.kodein.di.Kodein
import org.kodein.di.generic.instance

@Route(path = MallRouter.ACTIVITY_DETAIL)
class GoodInfoDetailActivity : BaseActivity() {
    /**
     * Request code given to forwardGoodMessage; onActivityResult matches it to pass the returned
     * Intent to forwardResult.
     */
    val REQUEST_SHARE_GOOD = 10001
    /**
     * Lazy child container that extends the parent container with the mall module; mViewModel is
     * resolved from it on first access.
     */
    override val kodein: Kodein = Kodein.lazy {
        extend(parentKodein)
        import(mallKodeinModule)
    }
    /**
     * Assigned in initLoadSir, which binds calls before any view-model result can reach getInfo or
     * addMarket.
     */
    lateinit var loadService: LoadService<Any>
    private val mViewModel: ShopModelViewModel by instance()
    var goodInfo: GoodDetailBean? = null
    @JvmField
    var imService: IMService? = null
    /**
     * Set from the "id" extra when ARouter injection runs in binds; it is the key sent to
     * getGoodDetailInfo and addMarket, and stays empty if the extra is missing.
     */
    @JvmField
    var goodId: String = ""
    /**
     * Set from the "fromGroup" extra; when true the buy and cart buttons are hidden and btn_choose
     * hands the product back to the caller instead.
     */
    @JvmField
    var fromGroup=false //团购商品
    @JvmField
    var imMessageService: IMMessageService? = null

    override val layoutId: Int = R.layout.activity_good_info_detail

    /**
     * Runs until time_end and is started by showDJS.
     */
    private var countDownTimer: CountDownTimer? = null
    /**
     * Waits for time_start before showDJS takes over; both timers are cancelled in onDestroy.
     */
    private var countDownTimer1: CountDownTimer? = null
    fun initLoadSir() {
        // The page wraps the main view. Reload switches back to the loading animation and sends
        // the detail request again.
        loadService= LoadSir.getDefault().register(main, object : Callback.OnReloadListener {
            override fun onReload(v: View) {
                loadService.showCallback(LottieLoadingCallback::class.java)
                mViewModel.getGoodDetailInfo(goodId)
            }
        })
    }

    override fun binds() {
        // Injection has to come first: it fills goodId, fromGroup and the two services that the
        // rest of binds and the click handlers read.
        ARouter.getInstance().inject(this);
        initLoadSir()
        // Group mode keeps the buttons' layout space but hides them, leaving btn_choose as the
        // only action.
        if (fromGroup){
            addMarket.visibility=View.INVISIBLE
            qgButton.visibility=View.INVISIBLE
            qgAddMarket.visibility=View.INVISIBLE
            btn_choose.visibility=View.VISIBLE
        }


        // The title shows the product name only when the bar is fully collapsed; expanded and
        // intermediate states clear it and hide beijing. If goodInfo has not loaded yet, a
        // collapse leaves the title text as it was.
        appBarLayout.addOnOffsetChangedListener(object : AppBarStateChangeListener() {
            override fun onStateChanged(appBarLayout: AppBarLayout, state: State) {
                if (state === State.EXPANDED) {
                    //展开状态
                    topTitle.text = ""
                    beijing.visibility = View.GONE
                } else if (state === State.COLLAPSED) {
                    //折叠状态
                    if (goodInfo != null){
                       topTitle.text = goodInfo!!.name
                    }

                    beijing.visibility = View.VISIBLE
                } else {
                    //中间状态
                    topTitle.text = ""
                    beijing.visibility = View.GONE
                }
            }
        })


        back.setOnClickListener {
            finish()
        }

        val width = DisplayUtil.getScreenWidth(this)
        // Makes the banner square: its height is set to the screen width.
        banner.layoutParams.height = width
        //设置banner样式
        banner.setImageLoader(GlideLoader())

        // 跳转购物车
        toMarket.clicksThrottleFirst()
            .`as`(autoDisposable(this.scopeProvider))
            .subscribe {
                // When isLogin returns false the click does nothing further.
                if (!isLogin()){
                    return@subscribe
                }
                ARouter.getInstance().build("/mall/mark").navigation()
            }

        // 加入购物车
        addMarket.clicksThrottleFirst()
            .`as`(autoDisposable(this.scopeProvider))
            .subscribe {
                if (!isLogin()){
                    return@subscribe
                }
                // psfs picks the route: 0 adds one unit through the view model, whose result
                // arrives in addMarket(state); 1 and 2 open address selection with makeType "1",
                // and only 1 also passes tag "1". Any other value does nothing.
                if (goodInfo!!.psfs==0){
                    mViewModel.addMarket(goodId, "1","0","","","")
                }else if (goodInfo!!.psfs==1){
                    ARouter.getInstance().build("/mall/select_address")
                        .withString("makeType", "1")
                        .withString("tag","1")
                        .withString("id", goodId).navigation()
                }else if (goodInfo!!.psfs==2){
                    ARouter.getInstance().build("/mall/select_address")
                        .withString("makeType", "1")
                        .withString("id", goodId).navigation()
                }

            }

        // 立即抢购
        qgButton.clicksThrottleFirst()
            .`as`(autoDisposable(this.scopeProvider))
            .subscribe {
                if (!isLogin()){
                    return@subscribe
                }
                // Wraps the product in a one-item list with quantity 1, so the order and address
                // screens get the same list shape whatever the route; the price is passed as a
                // string.
                var chartItemDate= ChartItemDate()
                chartItemDate.id=goodInfo!!.id
                chartItemDate.name=goodInfo!!.name
                chartItemDate.psfs=goodInfo!!.psfs
                chartItemDate.cnt=1
                chartItemDate.img=goodInfo!!.img
                chartItemDate.current_price=goodInfo!!.current_price.toString()
                val list = ArrayList<ChartItemDate>()
                list.add(chartItemDate)
                // Same psfs split as the cart button but with makeType "2"; psfs 0 goes straight
                // to order creation without an address step.
                when (goodInfo!!.psfs) {
                    0 -> {
                        ARouter.getInstance().build("/mall/make_order").withParcelableArrayList("list", list)
                                .withString("makeType", "2").navigation()
                    }
                    1 -> {

                        ARouter.getInstance().build("/mall/select_address")
                                .withParcelableArrayList("list", list)
                                .withString("makeType", "2")
                                .withString("tag","1")
                                .withString("id", goodId).navigation()
                    }
                    2 -> {
                        ARouter.getInstance().build("/mall/select_address")
                                .withParcelableArrayList("list", list)
                                .withString("makeType", "2")
                                .withString("id", goodId).navigation()
                    }
                }
            }

        // 进入购物车
        qgAddMarket.clicksThrottleFirst()
            .`as`(autoDisposable(this.scopeProvider))
            .subscribe {
                if (!isLogin()){
                    return@subscribe
                }
                // Flash-sale copy of the cart routing; these buttons are clickable only while
                // showDJS has the sale window open.
                when (goodInfo!!.psfs) {
                    0 -> {
                        mViewModel.addMarket(goodId, "1","0","","","")
                    }
                    1 -> {
                        ARouter.getInstance().build("/mall/select_address")
                            .withString("makeType", "1")
                            .withString("tag","1")
                            .withString("id", goodId).navigation()
                    }
                    2 -> {
                        ARouter.getInstance().build("/mall/select_address")
                            .withString("makeType", "1")
                            .withString("id", goodId).navigation()

                    }
                }
            }

        // 客服中心
        iv_service.clicksThrottleFirst()
            .`as`(autoDisposable(this.scopeProvider))
            .subscribe {
                if (!isLogin()){
                    return@subscribe
                }
                // The answer arrives through observeOnlineServiceViewState in
                // onOnlineServiceNewState, which opens the chat.
                mViewModel.fetchOnlineService()
            }

        btn_choose.clicksThrottleFirst()
                .`as`(autoDisposable(this.scopeProvider))
                .subscribe {
                    if (goodInfo != null){
                        // Publishes the product to the shared view model as a group item and
                        // closes with RESULT_OK, so the caller reads the choice from that shared
                        // state.
                        mSharedViewModel.mGroupGoods.postValue(goodInfo!!.toGroupGoods())
                        setResult(Activity.RESULT_OK)
                        finish()
                    }else{
                        // Reached when the detail has not loaded, for example after a failed
                        // request.
                        toastWaring( "获取商品信息失败！")
                    }
                }

        // 分享
        iv_share.clicksThrottleFirst()
            .`as`(autoDisposable(this.scopeProvider))
            .subscribe {
                if (goodInfo != null){
                    // The dialog offers three actions: forwarding inside the IM module, whose
                    // result comes back in onActivityResult under REQUEST_SHARE_GOOD, and two
                    // external shares built from name, activity_des, img and a link with the
                    // product id.
                    showShareDialog("分享到", {
                        if (goodInfo != null){
                            imMessageService?.forwardGoodMessage(this@GoodInfoDetailActivity, REQUEST_SHARE_GOOD, goodInfo!!)
                        }
                    }, {
                        shareGroup(goodInfo!!.name,goodInfo!!.activity_des,goodInfo!!.img,"https://shop.example/web/mall/?id=${goodInfo!!.id}")

                    }, { shareGroupCircle(goodInfo!!.name,goodInfo!!.activity_des,goodInfo!!.img,"https://shop.example/web/mall/?id=${goodInfo!!.id}") })
                }
            }
        // Second share icon that opens the same dialog as iv_share.
        iv_share_2.clicksThrottleFirst()
            .`as`(autoDisposable(this.scopeProvider))
            .subscribe {
                if (goodInfo != null){
                    showShareDialog("分享到", {
                        if (goodInfo != null){
                            imMessageService?.forwardGoodMessage(this@GoodInfoDetailActivity, REQUEST_SHARE_GOOD, goodInfo!!)
                        }
                    }, {
                        shareGroup(goodInfo!!.name,goodInfo!!.activity_des,goodInfo!!.img,"https://shop.example/web/mall/?id=${goodInfo!!.id}")

                    }, { shareGroupCircle(goodInfo!!.name,goodInfo!!.activity_des,goodInfo!!.img,"https://shop.example/web/mall/?id=${goodInfo!!.id}") })
                }
            }

        // Each stream is observed on the UI thread and disposed with the activity scope; the
        // detail request at the end of binds is sent only after all three are subscribed.
        mViewModel.getGoodDetailInfo()
            .observeOn(RxSchedulers.ui)
            .`as`(autoDisposable(this.scopeProvider))
            .subscribe {
              getInfo(it)
            }

        mViewModel.addMarketSubject()
                .observeOn(RxSchedulers.ui)
                .`as`(autoDisposable(this.scopeProvider))
                .subscribe {
                    addMarket(it)
                }

        mViewModel.observeOnlineServiceViewState()
            .observeOn(RxSchedulers.ui)
            .`as`(autoDisposable(this.scopeProvider))
            .subscribe {
                onOnlineServiceNewState(it)
            }

        // First load; the reload listener in initLoadSir repeats this same call.
        mViewModel.getGoodDetailInfo(goodId)
    }

    /**
     * Handles the cart-add result: an error shows a message and stops, a loading state is ignored,
     * and any non-null data counts as success.
     */
    private fun addMarket(it: BaseDataViewState<Any>) {
            it.error?.let {
                showError(it)
                return
            }

            if (it.loading){
                return
            }

            if (it.data != null) {
                this.loadService.showSuccess()
                toastSuccess("添加成功")
            }

    }

    /**
     * Renders the detail reply: an error shows the error page, whose reload repeats the request,
     * and a loading state is ignored. A null or empty list changes nothing, so the page stays as
     * it was. Only the first element is used.
     */
    fun getInfo(it: BaseDataViewState<ArrayList<GoodDetailBean>>) {
        it.error?.let {
            showError(it)
            this.loadService.showCallback(ErrorCallback::class.java)
            return
        }

        if (it.loading){
            return
        }
        if (it.data != null) {
            if (it.data!!.size>0){
                this.loadService.showSuccess()
                goodInfo = it.data!![0]
                if (fromGroup){
                    btn_choose.visibility=View.VISIBLE
                }
                goodInfo ?: return
                goodInfo!!.isFromGroup=fromGroup
                //配送方式
                if (goodInfo!!.ps.isEmpty())
                    tv_psLayout.visibility=View.GONE
                else
                    tv_psLayout.visibility=View.VISIBLE

                //服务说明
                if (goodInfo!!.fw.isEmpty())
              tv_serviceLayout.visibility=View.GONE
                else
                    tv_serviceLayout.visibility=View.VISIBLE

                tv_ps.setText(goodInfo!!.ps)
                tv_service.setText(goodInfo!!.fw)

                // tpe 0 uses the regular layout; every other value uses the flash-sale layout with
                // a countdown.
                if (goodInfo!!.tpe==0){
                    //普通商品
                    ptLiner.visibility=View.VISIBLE

                    ptname.text=goodInfo!!.name
                    ptNumber.text = "月销 ${goodInfo!!.monthly_sale} 仅剩 ${goodInfo!!.only_left} 份"
                    ptPrice.text=goodInfo!!.current_price.toString()
                    // An original price of 0.0 hides the struck-through price.
                    yuanjia2.visibility=if(goodInfo!!.original_price==0.0) View.GONE else View.VISIBLE
                    yuanjia2.text= "¥${goodInfo!!.original_price}"
                    val paint: TextPaint = yuanjia2.paint
                    paint.flags = Paint.STRIKE_THRU_TEXT_FLAG //删除线效果
                }else{
                    //抢购商品

                    //**** setCompoundDrawables (必须)****
                    val img1: Drawable = resources.getDrawable(R.mipmap.djs_img)
                    // The drawable needs bounds set here, or setCompoundDrawables has no size to
                    // draw it at.
                    img1.setBounds(0, 0, img1.minimumWidth, img1.minimumHeight)
                    keepTime.setCompoundDrawables(img1, null, null, null) //只放左边

                    qgLiner.visibility=View.VISIBLE

                    qgName.text=goodInfo!!.name
                    xianiia.text="¥${goodInfo!!.current_price}"
                    yuanjia.text="¥${goodInfo!!.original_price}"
                    val paint: TextPaint = yuanjia.paint
                    paint.flags = Paint.STRIKE_THRU_TEXT_FLAG //删除线效果

                    // Start time not reached: both buttons turn grey and stop taking clicks.
                    // Example: start 90 s away gives keep = 90000 ms, ticking once a second until
                    // onFinish hands over to showDJS.
                    if (Date().time<Tools.getLongTime(goodInfo!!.time_start)){
                        //还没开始
                        val keep=Tools.getLongTime(goodInfo!!.time_start)-Date().time
                        qgAddMarket.isClickable=false
                        qgButton.isClickable=false
                        qgButton.background =resources.getDrawable(R.drawable.gray_30dp_shape)
                        qgAddMarket.background=resources.getDrawable(R.drawable.gray_30dp_shape)
                        countDownTimer1 = object :CountDownTimer(keep,1000){
                            override fun onTick(millisUntilFinished: Long) {
                                keepTime.text="待开启  "+ Tools.formatTime(millisUntilFinished)
                            }

                            override fun onFinish() {
                                // Uses the product stored at load time to open the sale window.
                                showDJS(goodInfo!!)
                            }
                        }.start()
                    }else{
                        showDJS(goodInfo!!)
                    }
                }

                //是否有活动
                if (goodInfo!!.activity_des.isEmpty())
                activityDesLayout.visibility=View.GONE
                else
                    activityDesLayout.visibility=View.VISIBLE

                activityDes.text=goodInfo!!.activity_des
                ppName.text=goodInfo!!.brand
                guige.text=goodInfo!!.guige

                // img holds comma-separated image URLs; each piece becomes one banner page, and a
                // string without commas gives a single page.
                val imgs: List<String> =goodInfo!!.img.split(",")
                banner.setImages(imgs).start()

                // An empty description loads an empty document, which clears any earlier content.
                if (TextUtils.isEmpty(goodInfo!!.good_des)){
                    webView.loadDataWithBaseURL(null, "",
                            "text/html", "utf-8", null)
                }else{
                    webView.loadDataWithBaseURL(null, goodInfo!!.good_des,
                            "text/html", "utf-8", null)
                }
            }
        }
    }

    /**
     * Opens the sale window by enabling both buttons, then counts down to time_end. The current
     * time is formatted as yyyy-MM-dd HH:mm:ss and parsed back, which cuts it to whole seconds.
     * Example: end 3600 s away gives keep = 3600000 and a one-hour countdown; keep of 0 or less
     * shows the ended state at once.
     */
    fun showDJS(goodInfo: GoodDetailBean){
        val keep= Tools.getLongTime(goodInfo.time_end)-
                Tools.getLongTime(SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Date()))
        qgAddMarket.isClickable=true
        qgButton.isClickable=true
        qgButton.background =resources.getDrawable(R.drawable.orange_30dp_shape)
        qgAddMarket.background=resources.getDrawable(R.drawable.green_shape)
        if (keep>0){
            //还有倒计时
            countDownTimer = object : CountDownTimer(keep,1000){
                override fun onTick(millisUntilFinished: Long) {
                    keepTime.text="倒计时  "+ Tools.formatTime(millisUntilFinished)
                }

                // When the countdown runs out the page switches to the same ended state as the
                // branch below.
                override fun onFinish() {
                    keepTime.text="已结束  00:00:00"
                    qgAddMarket.isClickable=false
                    qgButton.isClickable=false
                    qgButton.background =resources.getDrawable(R.drawable.gray_30dp_shape)
                    qgAddMarket.background=resources.getDrawable(R.drawable.gray_30dp_shape)
                }
            }.start()
        }else{
            keepTime.text="已结束  00:00:00"
            qgAddMarket.isClickable=false
            qgButton.isClickable=false
            qgButton.background =resources.getDrawable(R.drawable.gray_30dp_shape)
            qgAddMarket.background=resources.getDrawable(R.drawable.gray_30dp_shape)
        }
    }

    /**
     * Shows loadingPopup while loading; once done it dismisses it, opens a one-to-one IM session
     * with the service uid when data is present, and shows any error.
     */
    private fun onOnlineServiceNewState(state: CommViewState<OnlineService>){
        if (!state.loading) {
            loadingPopup.dismiss()
            if (state.data != null) {
                imService?.startP2PSession(this, state.data!!.uid.toString())
            }
            state.error?.let {
                showError(it)
            }
        }
        else{
            loadingPopup.show()
        }
    }


    override fun onDestroy() {
        super.onDestroy()
        // Cancelling both timers keeps their callbacks from touching views after the activity is
        // destroyed.
        countDownTimer?.cancel()
        countDownTimer1?.cancel()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only RESULT_OK with REQUEST_SHARE_GOOD is handled; the returned Intent goes to
        // forwardResult together with the current product.
        when (resultCode) {
            Activity.RESULT_OK -> {
                when (requestCode) {
                    REQUEST_SHARE_GOOD -> {
                        imMessageService?.forwardResult(goodInfo!!, data!!)
                    }
                }
            }
        }
    }
}
