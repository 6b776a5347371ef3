/*
 * Shows an order confirmation screen for cart items, or for a single item built from a group
 * order. binds() splits the items into express and pickup lists, sums their weight and prices,
 * then wires click handlers and view-model streams. Results arrive asynchronously through
 * mallParam, addressList and makeOrderResult, and from the address and coupon pickers through
 * onActivityResult. All of these update shared fields such as freight, discount, totleMoney and
 * addressInfo. makeOrder reads those fields and the displayed total text to submit either a group
 * order or a Base64-encoded order description.
 */
package com.melvimex.mall.views.activity

import android.app.Activity
import android.content.Intent
import android.util.Base64
import android.view.View

import android.widget.Toast

import androidx.recyclerview.widget.LinearLayoutManager

import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.melvimex.base.BaseApplication
import com.melvimex.base.entity.MakeOrderBean
import com.melvimex.base.ext.reactivex.clicksThrottleFirst
import com.melvimex.base.utils.RxSchedulers
import com.melvimex.base.view.activity.BaseActivity
import com.melvimex.base.viewstate.BaseDataViewState
import com.melvimex.comm.arouter.MallRouter
import com.melvimex.mall.R
import com.melvimex.mall.di.mallKodeinModule
import com.melvimex.mall.entity.AddressListBean
import com.melvimex.mall.entity.ChartItemDate
import com.melvimex.mall.entity.CouponBean
import com.melvimex.mall.entity.MallParamBean
import com.melvimex.mall.entity.OrderResult
import com.melvimex.mall.utils.GildeHelper
import com.melvimex.mall.utils.Tools
import com.melvimex.mall.viewmodels.ShopModelViewModel
import com.uber.autodispose.AutoDispose

import java.math.BigDecimal

import kotlinx.android.synthetic.main.activity_make_order.*

import org.kodein.di.Kodein
import org.kodein.di.generic.instance

@Route(path = MallRouter.ACTIVITY_MAKE_ORDER)
class MakeOrderActivity : BaseActivity() {
    @JvmField
    var fromGroup = false
    @JvmField
    var groupOrder:MakeOrderBean? = null

    /**
     * mViewModel is resolved from this container, so the parent plus mallKodeinModule must supply
     * a ShopModelViewModel binding.
     */
    override val kodein by Kodein.lazy {
        extend(parentKodein)
        import(mallKodeinModule)
    }
    private val mViewModel: ShopModelViewModel by instance()
    var orderGoodsKDAdapter = OrderGoodsKDAdapter()
    var orderGoodsZTAdapter = OrderGoodsZTAdapter()
    var addressInfo:AddressListBean? = null
    /**
     * The items being ordered. binds() fills it from the intent list or from the group order, and
     * the coupon picker receives it.
     */
    private var listDate:ArrayList<ChartItemDate> = arrayListOf()
    /**
     * Subtotal of express items only (psfs 0). It is compared against the free-shipping threshold
     * and passed to the coupon picker.
     */
    var kdMoney = 0.0
    var freight = 0.0
    /**
     * Total express weight as the sum of wit × cnt. It is shown in grams, or in kg above 1000.
     */
    var weight = 0.0
    var discount = 0.0
    /**
     * Subtotal of all items, with freight added once mallParam succeeds; coupon discounts are
     * computed from it.
     */
    var totleMoney = 0.0//总价
    var yhq = ""//优惠券id
    var ids = ""//购物车id 以,分开
    /**
     * Overwritten in binds() by the "makeType" extra. If it ends up neither "1" nor "2", makeOrder
     * sends an empty description.
     */
    var makeType:String? = "1"

    override val layoutId: Int = R.layout.activity_make_order

    override fun binds() {

        // Must run before fromGroup and groupOrder are read below, or both keep their defaults.
        ARouter.getInstance().inject(this)
        makeType = intent.getStringExtra("makeType")
        if (!fromGroup){
            listDate = intent.getParcelableArrayListExtra("list")
        }else{
            if (groupOrder!=null){
                // The group flow orders exactly one item, converted from the injected
                // MakeOrderBean.
                listDate.add(ChartItemDate().fromGroupMakeOrder(groupOrder!!))
            }
        }
        kdRecyclerView.layoutManager = LinearLayoutManager(this)
        kdRecyclerView.adapter = orderGoodsKDAdapter
        ztRecyclerView.layoutManager = LinearLayoutManager(this)
        ztRecyclerView.adapter = orderGoodsZTAdapter

        var kdList:ArrayList<ChartItemDate> = arrayListOf()
        var ztList:ArrayList<ChartItemDate> = arrayListOf()
        // Example: an item with psfs 0, wit "250", current_price "12.5" and cnt 2 adds 500 to
        // weight, and 25 to both kdMoney and totleMoney. Items with other psfs values still count
        // toward totleMoney and ids but join neither list.
        listDate.forEach {
            if (it.psfs==0){
                kdList.add(it)
                var wei = 0.0
                if (it.wit!=null){
                    wei  = it.wit.toDouble()
                }
                var price = 0.0
                if (it.current_price!=null){
                    price = it.current_price.toDouble()
                }
                weight = Tools.add(weight,wei * it.cnt)
                kdMoney = Tools.add(kdMoney,price * it.cnt)

            }else if (it.psfs==1){
                ztList.add(it)
            }
            var price = 0.0
            if (it.current_price!=null){
                price = it.current_price.toDouble()
            }
            totleMoney = Tools.add(totleMoney,price * it.cnt)
            ids += it.id.toString() + ","
        }
        // Strips the trailing comma, turning "3,5," into "3,5". This only happens when at least
        // one item landed in a list.
        if ((kdList.size + ztList.size)>0){
            ids = ids.substring(0,ids.length - 1)
        }
        // Hides a delivery section whose list is empty.
        if (kdList.size == 0){
            kdLiner.visibility = View.GONE
        }
        if (ztList.size == 0){
            ztLiner.visibility = View.GONE
        }
        orderGoodsKDAdapter.setNewData(kdList)
        orderGoodsZTAdapter.setNewData(ztList)

        //返回
        back.clicksThrottleFirst()
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe {
                finish()
            }

        //选择收货地址
        selectAddress.clicksThrottleFirst()
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe {
                // Request code 1000 is matched in onActivityResult to read the chosen address.
                ARouter.getInstance()
                    .build("/mall/address")
                    .withString("type", "1")
                    .navigation(this@MakeOrderActivity, 1000)
            }

        //选择优惠券
        selectCoupon.clicksThrottleFirst()
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe {
                // Request code 1001 returns the chosen coupon. The picker gets the express
                // subtotal and every item.
                ARouter.getInstance()
                    .build("/mall/coupon")
                    .withInt("type",0)
                    .withDouble("money",kdMoney)
                    .withParcelableArrayList("carts",listDate)
                    .navigation(this@MakeOrderActivity,1001)
            }


        //提交订单
        makeOrder.clicksThrottleFirst()
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe {
                makeOrder()
            }


        //获取收货地址列表
        mViewModel.addressListViewState()
            .observeOn(RxSchedulers.ui)
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe(this::addressList)

        //提交订单
        mViewModel.makeOrder()
            .observeOn(RxSchedulers.ui)
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe(this::makeOrderResult)

        //配送参数
        mViewModel.mallParam()
            .observeOn(RxSchedulers.ui)
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe(this::mallParam)

        // Both loads are started only after their result streams are subscribed above.
        mViewModel.getAddressList()

        mViewModel.param()

    }

    /**
     * Sets freight only when there is express weight, so pickup-only orders keep freight 0.
     * Example: with szsx 99 and wit 5000, kdMoney 120 and weight 3000 give free freight, while
     * weight 6000 or kdMoney 80 give jcyf. The text written to allmoney is the amount later
     * submitted and paid.
     */
    fun mallParam(state:BaseDataViewState<MallParamBean>){
        state.error?.let {
            showError(it)
            return
        }
        // Acts only on a finished emission that carries data.
        if (!state.loading && state.data != null){
            if (weight>0){
                if (kdMoney> (state.data?.szsx ?:0.0) && weight < ( state.data!!.wit)){
                    freight = 0.0
                }else if (kdMoney> (state.data?.szsx ?:0.0) && weight > ( state.data!!.wit)){
                    freight = (state.data?.jcyf ?:0.0)
                }else{
                    freight = (state.data?.jcyf ?:0.0)
                }
            }

            if (weight>1000){
                // Converts to kg rounded half-up to one decimal, so 1250 g shows as 1.3kg.
                var kg = BigDecimal(weight).divide(BigDecimal(1000)).setScale(1,BigDecimal.ROUND_HALF_UP).toDouble()
                psMoney.text = "¥${freight}(${kg}kg)"
            }else{
                psMoney.text = "¥${freight}(${weight.toInt()}g)"
            }
            // No discount is subtracted here; a coupon picked later sets allmoney to totleMoney
            // minus discount.
            totleMoney = Tools.add(totleMoney,freight)
            allmoney.text = "${totleMoney}"
        }
    }

    /**
     * On success, opens the pay page with the new order id and the displayed total, then closes
     * this screen.
     */
    fun makeOrderResult(state:BaseDataViewState<OrderResult>){
        state.error?.let {
            showError(it)
            return
        }

        if (!state.loading && state.data != null){
            Toast.makeText(BaseApplication.INSTANCE!!,"下单成功",Toast.LENGTH_SHORT).show()
            ARouter.getInstance()
                .build("/mall/pay")
                .withString("id", state.data!!.oid)
                .withString("money",allmoney.text.toString())
                .navigation()
            finish()
        }
    }

    /**
     * Validates the chosen delivery data and submits the order, taking either the group path or
     * the cart path.
     */
    fun makeOrder(){
        if (listDate == null || listDate.size==0){
            Toast.makeText(BaseApplication.INSTANCE!!,"暂时没有下单的商品",Toast.LENGTH_SHORT).show()
            return
        }
        
        var cmt = ""
        // Group orders skip the description and pay num × priceNow instead of the displayed total.
        // For example, num 3 and priceNow 19.9 give 59.7. Building the BigDecimal from a string
        // avoids binary-double digits.
        if (fromGroup){
            if (groupOrder==null){
                Toast.makeText(BaseApplication.INSTANCE!!,"获取拼团信息失败，请重试！",Toast.LENGTH_SHORT).show()
                return
            }
            loadingPopup.show()
            // The first callback receives the created order id, and the second receives an error.
            mViewModel.makeGroupOrder(groupOrder!!,{
                loadingPopup.dismiss()
                var decimal = BigDecimal.valueOf(groupOrder!!.num.toLong())
                var sum =  decimal.multiply(BigDecimal(groupOrder!!.priceNow.toString()))
                ARouter.getInstance()
                    .build("/mall/pay")
                    .withString("id", it.toString())
                    .withString("money",sum.toString())
                    .navigation()
                finish()
            },{
                loadingPopup.dismiss()
                showError(it)
            })
        }else{
            // For makeType "2", the first item's psfs alone decides whether an address is
            // required.
            if (makeType == "2") {
                if (listDate[0].psfs == 0){//快递
                    if (addressInfo==null){
                        Toast.makeText(BaseApplication.INSTANCE!!,"请选择快递地址",Toast.LENGTH_SHORT).show()
                        return
                    }
                    cmt = Tools.getCmt(listDate, discount, freight, weight,allmoney.text.toString(),beizhu.text.toString(),addressInfo)
                }else if(listDate[0].psfs == 1){//自提
                    cmt = Tools.getCmt(listDate, discount, freight,weight, allmoney.text.toString(),beizhu.text.toString(),null)
                }
            } else if (makeType == "1") {
                // For makeType "1", an address is required only when the express list has rows.
                if (orderGoodsKDAdapter.data.size==0){
                    cmt = Tools.getCmt(listDate, discount, freight,weight,allmoney.text.toString(),beizhu.text.toString(),null)
                } else if (addressInfo==null){
                    Toast.makeText(BaseApplication.INSTANCE!!,"请选择快递地址",Toast.LENGTH_SHORT).show()
                    return
                } else{
                    cmt = Tools.getCmt(listDate, discount, freight, weight,allmoney.text.toString(),beizhu.text.toString(),addressInfo)
                }
            }

            // NO_WRAP keeps the encoded text on one line. Kotlin's toByteArray encodes as UTF-8.
            var base64cmt = Base64.encodeToString(cmt.toByteArray(), Base64.NO_WRAP)
            // The result comes back through the makeOrder stream into makeOrderResult.
            mViewModel.makeOrder(base64cmt,allmoney.text.toString(),yhq,ids)
        }

    }

    /**
     * Uses the first returned address as the default. Its id is also copied into groupOrder, so a
     * group submission carries it.
     */
    private fun addressList(state:BaseDataViewState<ArrayList<AddressListBean>>){
        state.error?.let {
            showError(it)
            return
        }

        if (!state.loading && state.data != null){
            if (state.data!!.size != 0){
                addressInfo = state.data!![0]
                name.text = state.data!![0].adr
                des.text = state.data!![0].nme + "  " + state.data!![0].sex + "  " + state.data!![0].phe
                if (groupOrder!=null){
                    groupOrder!!.addressId = addressInfo!!.id
                }
            }
        }
    }

    /**
     * Handles results from the address picker (request 1000) and the coupon picker (request 1001).
     * Both require RESULT_OK and assume the data Intent is present.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 1000 && resultCode == Activity.RESULT_OK){
            addressInfo = data!!.getParcelableExtra("address")
            name.text = addressInfo!!.adr
            des.text = addressInfo!!.nme + "  " + addressInfo!!.sex + "  " + addressInfo!!.phe
            if (groupOrder!=null){
                // Keeps the group order's address in step with the newly chosen one.
                groupOrder!!.addressId = addressInfo!!.id
            }
        }

        if (requestCode == 1001 && resultCode == Activity.RESULT_OK){
            // Picking a coupon again recomputes discount from totleMoney, so discounts never
            // accumulate.
            var info = data!!.getSerializableExtra("info") as CouponBean.CouponItemBean
            yhq = info.id
            if (info.tpe == "1"){
                // For tpe "1", fee is a rate, and the discount is totleMoney × (1 − fee) rounded
                // up to cents. For example, totleMoney 100 with fee 0.85 gives 15.0; otherwise fee
                // is a fixed amount.
                discount = BigDecimal.valueOf(totleMoney).multiply(BigDecimal.ONE.subtract(BigDecimal.valueOf(info.fee))).setScale(2,BigDecimal.ROUND_UP).toDouble()
            }else{
                discount = info.fee
            }
            couponDes.text = "-${discount}"
            // This total is what makeOrder submits and what the pay page receives.
            allmoney.text = "${Tools.sub(totleMoney,discount)}"
        }
    }

    /**
     * Builds express rows showing name, count, unit price and image.
     */
    class OrderGoodsKDAdapter : BaseQuickAdapter<ChartItemDate,BaseViewHolder>(R.layout.order_goods_item){
        override fun convert(helper: BaseViewHolder, item: ChartItemDate) {
            helper.setText(R.id.name,item!!.name)
                .setText(R.id.number,"X${item!!.cnt}")
                .setText(R.id.money,"¥${item!!.current_price}")
            GildeHelper.setImage(helper.itemView.context,item.img,helper.getView(R.id.img))
        }
    }

    /**
     * Builds pickup rows that add the item's ztsj, thhm, and ztd_nme above ztd_adr on a second
     * line.
     */
    class OrderGoodsZTAdapter : BaseQuickAdapter<ChartItemDate,BaseViewHolder>(R.layout.order_zt_item){
        override fun convert(helper: BaseViewHolder, item: ChartItemDate) {
            helper!!.setText(R.id.name,item!!.name)
                .setText(R.id.number,"X${item!!.cnt}")
                .setText(R.id.money,"¥${item!!.current_price}")
                .setText(R.id.ziTime,item!!.ztsj)
                .setText(R.id.ztTel,item!!.thhm)
                .setText(R.id.ztAddress,item!!.ztd_nme + "\n" + item!!.ztd_adr)
            GildeHelper.setImage(helper.itemView.context,item.img,helper.getView(R.id.img))
        }
    }

}
