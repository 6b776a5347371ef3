/*
 * Shows the shopping cart: it loads the cart from a view model, lists it in two groups, and lets
 * the user change quantities, select items, delete them, pick a pickup point per item and go to
 * checkout. binds wires the adapter callbacks and buttons, subscribes to each view-model result
 * stream on the UI thread, and then requests the cart. ChartList refills listDate, the list shared
 * with shopCartAdapter, and checkPayMoney totals the selected items by matching selectMap keys
 * against that data. Two launched screens report back through onActivityResult: request 1000
 * reloads the cart and request 1001 writes pickup fields into one row.
 */
package com.melvimex.mall.views.activity

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.Toast

import androidx.recyclerview.widget.LinearLayoutManager

import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.melvimex.base.BaseApplication
import com.melvimex.base.ext.reactivex.clicksThrottleFirst
import com.melvimex.base.loadsir.callback.EmptyCallback
import com.melvimex.base.loadsir.callback.LottieLoadingCallback
import com.melvimex.base.loadsir.core.LoadService
import com.melvimex.base.loadsir.core.LoadSir
import com.melvimex.base.utils.RxSchedulers
import com.melvimex.base.utils.showConfirmDialog
import com.melvimex.base.view.activity.BaseActivity
import com.melvimex.base.viewstate.BaseDataViewState
import com.melvimex.comm.arouter.MallRouter
import com.melvimex.mall.R
import com.melvimex.mall.adapter.ShopCartAdapter
import com.melvimex.mall.adapter.ShopCartAdapter.ShopCarItemAdapter
import com.melvimex.mall.di.mallKodeinModule
import com.melvimex.mall.entity.AllChartDate
import com.melvimex.mall.entity.ChartDate
import com.melvimex.mall.entity.ChartItemDate
import com.melvimex.mall.utils.Tools
import com.melvimex.mall.viewmodels.ShopModelViewModel
import com.uber.autodispose.AutoDispose.autoDisposable
import com.lxj.xpopup.interfaces.OnConfirmListener

import kotlinx.android.synthetic.main.activity_shopping_cart.*

import org.kodein.di.Kodein
import org.kodein.di.generic.instance

/**
 * Registered with ARouter under MallRouter.ACTIVITY_MARK so other modules can open this screen by
 * path.
 */
@Route(path = MallRouter.ACTIVITY_MARK)
class ShoppingCartActivity : BaseActivity() {
    /**
     * Assigned in initLoadSir, which binds runs first, so every state handler below can call
     * showSuccess or showCallback on it.
     */
    lateinit var loadService: LoadService<Any>
    /**
     * Total for the selected items; checkPayMoney resets it to zero and rebuilds it on each call.
     */
    var payMoney = 0.0
    /**
     * The child adapter of the group whose button was pressed last; onActivityResult for request
     * 1001 writes into this adapter's rows.
     */
    var selectAdapter: ShopCarItemAdapter? = null
    /**
     * Same instance is handed to shopCartAdapter, so ChartList clears and refills it in place;
     * assigning a new list here would detach it from the adapter.
     */
    var listDate: ArrayList<ChartDate> = ArrayList()
    var shopCartAdapter: ShopCartAdapter = ShopCartAdapter(listDate)
    /**
     * Resolved from the kodein container declared below.
     */
    val mViewModel: ShopModelViewModel by instance()
    /**
     * Select-all state: the allSelect button toggles it, adapter selectCall sets it, and ChartList
     * resets it to false.
     */
    var isSelect = false

    /**
     * Lazy, so the parent container is read on first use; it adds mallKodeinModule to the parent's
     * bindings, which is what supplies mViewModel.
     */
    override val kodein: Kodein = Kodein.lazy {
        extend(parentKodein)
        import(mallKodeinModule)
    }

    /**
     * The retry action of the load view requests the cart again and shows the loading animation
     * until a result arrives.
     */
    fun initLoadSir() {
        loadService = LoadSir.getDefault().register(dataview) {
            mViewModel.getChartList()
            loadService.showCallback(LottieLoadingCallback::class.java)
        }
    }

    override fun binds() {
        initLoadSir()
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = shopCartAdapter
        // The adapter forwards clicks from rows of its child lists, passing the child adapter and
        // the row position inside it.
        shopCartAdapter.setCallBack(object : ShopCartAdapter.CallBack {
            override fun call(adapter: ShopCarItemAdapter, view: View, position: Int) {
                selectAdapter = adapter
                // For sub, a count above 1 is decremented, the row redrawn, the new count sent as
                // text and the total recomputed; for example cnt 3 becomes 2 and "2" is sent.
                if (view.id == R.id.sub) {
                    if ((adapter.data[position] as ChartItemDate).cnt > 1) {
                        (adapter.data[position] as ChartItemDate).cnt -= 1
                        adapter.notifyItemChanged(position)
                        mViewModel.changeNumber(
                            (adapter.data[position] as ChartItemDate).id,
                            (adapter.data[position] as ChartItemDate).cnt.toString()
                        )
                        checkPayMoney()
                    } else {
                        // Decreasing below one asks whether to remove the item instead
                        showConfirmDialog(
                            "提示",
                            "是否从购物车中删除",
                            object :
                                OnConfirmListener {
                                // The row is removed locally at once; the later delId result then
                                // reloads the whole cart from the server.
                                override fun onConfirm() {
                                    mViewModel.delId((adapter.data[position] as ChartItemDate).id)
                                    adapter.remove(position)
                                    checkPayMoney()
                                }

                            })

                    }
                } else if (view.id == R.id.add) {
                    (adapter.data[position] as ChartItemDate).cnt += 1
                    adapter.notifyItemChanged(position)
                    mViewModel.changeNumber(
                        (adapter.data[position] as ChartItemDate).id,
                        (adapter.data[position] as ChartItemDate).cnt.toString()
                    )
                    checkPayMoney()
                } else if (view.id == R.id.select) {
                    // The adapter keeps the selection itself, so only the total needs recomputing
                    // here.
                    checkPayMoney()
                } else if (view.id == R.id.main) {
                } else if (view.id == R.id.editAddress) {
                    // Opens address selection with request code 1001 and passes the row's fields
                    // plus selectIndex, so the result can be applied back to the same row.
                    ARouter.getInstance().build("/mall/select_address").withString("makeType", "1")
                        .withString("id", (adapter.data[position] as ChartItemDate).good_id)
                        .withString("ztid", (adapter.data[position] as ChartItemDate).ztid.toString())
                        .withString("chartId", (adapter.data[position] as ChartItemDate).id)
                        .withString("ztsj", (adapter.data[position] as ChartItemDate).ztsj)
                        .withString("thhm", (adapter.data[position] as ChartItemDate).thhm)
                        .withString("tag", "1").withInt("selectIndex", position)
                        .navigation(this@ShoppingCartActivity, 1001)
                }
            }

            // The adapter reports whether every item is now selected; this keeps the select-all
            // icon and flag in step with it.
            override fun selectCall(select: Boolean) {
                try {
                    isSelect = select
                    if (isSelect) {
                        allSelect.setImageResource(R.mipmap.yellow_select)
                    } else {
                        allSelect.setImageResource(R.mipmap.yellow_unselect_icon)
                    }
                } catch (e: Exception) {

                }
            }

            override fun checkMoney() {

            }

        })
        back.setOnClickListener {
            finish()
        }
        // Pull to refresh reloads the cart; the refresh indicator closes after a fixed 1200 ms,
        // whether or not data has arrived.
        chartrefreshLayout.setOnRefreshListener {
            mViewModel.getChartList()
            chartrefreshLayout.finishRefresh(1200)
        }
        // Clicks are throttled and disposed with the activity scope. With at least one selected
        // item it opens the order screen with request code 1000, and coming back from it reloads
        // the cart.
        makeOrder.clicksThrottleFirst().`as`(autoDisposable(scopeProvider)).subscribe {
            if (shopCartAdapter.selectMap.isEmpty()) {
                Toast.makeText(
                    BaseApplication.INSTANCE!!,
                    "请选择结算商品",
                    Toast.LENGTH_SHORT
                ).show()
            } else {
                // Copies the selected items into an ArrayList, the type withParcelableArrayList
                // takes.
                var list = ArrayList<ChartItemDate>()
                for (item in shopCartAdapter.selectMap.values.iterator()) {
                    list.add(item)
                }
                ARouter.getInstance().build("/mall/make_order")
                    .withParcelableArrayList("list", list).withString("makeType", "1")
                    .navigation(this@ShoppingCartActivity, 1000)
            }
        }
        delGoods.clicksThrottleFirst().`as`(autoDisposable(scopeProvider)).subscribe {
            if (shopCartAdapter.selectMap.isEmpty()) {
                Toast.makeText(
                    BaseApplication.INSTANCE!!,
                    "请选择要删除的商品",
                    Toast.LENGTH_SHORT
                ).show()
            } else {
                showConfirmDialog(
                    "提示",
                    "是否从购物车中删除",
                    object : OnConfirmListener {
                        // Builds the id list from selectMap keys: keys a and b give "a,b,", which
                        // is then trimmed to "a,b". selectMap was checked non-empty before the
                        // dialog was shown.
                        override fun onConfirm() {
                            // Selected ids joined with commas
                            var id: String = ""
                            for (item in shopCartAdapter.selectMap.keys) {
                                id += item
                                id += ","
                            }
                            id = id.substring(0, id.length - 1)
                            mViewModel.delId(id)
                        }

                    })
            }
        }
        // Flips the select-all flag, applies it to every item through the adapter, swaps the icon,
        // then recomputes the total.
        allSelect.setOnClickListener {
            if (isSelect) {
                isSelect = false
                shopCartAdapter.setSelect(false)
                allSelect.setImageResource(R.mipmap.yellow_unselect_icon)
            } else {
                isSelect = true
                shopCartAdapter.setSelect(true)
                allSelect.setImageResource(R.mipmap.yellow_select)
            }
            checkPayMoney()
        }
        // Each view-model stream is observed on the UI thread, bound to the activity scope and
        // routed to the handler method of the same name below.
        mViewModel.shopChartListStateSubject().observeOn(RxSchedulers.ui).`as`(
            autoDisposable(scopeProvider)
        ).subscribe(::ChartList)
        mViewModel.changeNumber().observeOn(RxSchedulers.ui).`as`(
            autoDisposable(scopeProvider)
        ).subscribe(::changeNumber)
        mViewModel.changeZtid().observeOn(RxSchedulers.ui).`as`(
            autoDisposable(scopeProvider)
        ).subscribe(::changeZtid)
        mViewModel.delId().observeOn(RxSchedulers.ui)
            .`as`(autoDisposable(scopeProvider))
            .subscribe(::delId)
        empty.clicksThrottleFirst().`as`(autoDisposable(scopeProvider)).subscribe {

        }
        // The first cart request is sent only after every stream above has a subscriber.
        mViewModel.getChartList()
    }

    override val layoutId: Int = R.layout.activity_shopping_cart

    /**
     * For each selected id, scans every item of every group and adds current_price times cnt for
     * matching ids through Tools.add; a null price counts as 0. For example price "2.5" with cnt 3
     * adds 7.5.
     */
    fun checkPayMoney() {
        payMoney = 0.00
        for (item in shopCartAdapter.selectMap.keys.iterator()) {
            for (i in shopCartAdapter.data) {
                for (tm in i.list) {
                    if (item == tm.id) {
                        payMoney = Tools.add(
                            payMoney,
                            (if (tm.current_price != null) tm.current_price.toDouble() else 0.00) * tm.cnt
                        )
                    }
                }
            }
        }
        // Shown as Double.toString, so 7.5 appears as "7.5" with no fixed decimals.
        allmoney.text = payMoney.toString()
    }

    /**
     * Same pattern in each handler: an error is shown and the handler stops; otherwise content is
     * revealed only once loading is false and data is non-null.
     */
    fun changeNumber(state: BaseDataViewState<Any>) {
        state.error?.run {
            showError(this)
            return
        }
        state.takeIf { !it.loading }?.data?.run {
            loadService.showSuccess()
        }
    }

    fun delId(state: BaseDataViewState<Any>) {
        state.error?.run {
            showError(this)
            return
        }
        state.takeIf { !it.loading }?.data?.run {
            loadService.showSuccess()
            // After a successful delete the cart is reloaded, so groups, counts and selection
            // match the server.
            mViewModel.getChartList()
        }
    }

    fun changeZtid(state: BaseDataViewState<Any>) {
        state.error?.run {
            showError(this)
            return
        }
        state.takeIf { !it.loading }?.data?.run {
            loadService.showSuccess()
        }
    }

    /**
     * Rebuilds the cart from one response and clears all selection state first, because item
     * objects are replaced. For example, 2 xs_goods and 3 shop_goods give two groups and allNumber
     * 5.
     */
    fun ChartList(state: BaseDataViewState<AllChartDate>) {
        state.error?.run {
            showError(this)
            return
        }
        state.takeIf { !it.loading }?.data?.run {
            var allNumber = 0
            isSelect = false
            shopCartAdapter.setSelect(false)
            shopCartAdapter.setAllNumber(0)
            allSelect.setImageResource(R.mipmap.yellow_unselect_icon)
            listDate.clear()
            // Group type 1 holds xs_goods, group type 2 holds shop_goods
            if (state.data!!.xs_goods!!.isNotEmpty()) {
                // Each item gets its group type and is counted; a group is added only when its
                // list is non-empty.
                val list = ChartDate(1)
                for (item in state.data!!.xs_goods!!) {
                    item.type = 1
                    allNumber += 1
                }
                list.list = state.data!!.xs_goods!!
                listDate.add(list)
            }
            if (state.data!!.shop_goods!!.isNotEmpty()) {
                val list = ChartDate(2)
                for (item in state.data!!.shop_goods!!) {
                    item.type = 2
                    allNumber += 1
                }
                list.list = state.data!!.shop_goods!!
                listDate.add(list)
            }
            shopCartAdapter.setAllNumber(allNumber)
            shopCartAdapter.notifyDataSetChanged()
            loadService.showSuccess()
            // The total is reset to "0.0" because the selection was just cleared.
            chartNumber.text = "已加商品" + shopCartAdapter.getAllNumber() + "件"
            allmoney.text = "0.0"
            // If neither list had items, listDate is empty and the empty view replaces the
            // content.
            if (shopCartAdapter.data.size == 0) {
                loadService.showCallback(EmptyCallback::class.java)
            }
        }
    }

    /**
     * Request 1000 reloads the cart whatever the result code is; request 1001 is handled only on
     * RESULT_OK.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 1000) {
            mViewModel.getChartList()
        } else if (requestCode == 1001 && resultCode == Activity.RESULT_OK) {
            // Apply the chosen pickup point to the item and to its selected copy
            try {
                // selectIndex defaults to 0 when absent; the returned ztid, thhm, ztd_adr, ztd_nme
                // and ztsj are written into that row of selectAdapter and the row is redrawn.
                selectAdapter!!.data[data!!.getIntExtra("selectIndex", 0)].setZtid(
                    data.getStringExtra("ztid")!!.toInt())
                (selectAdapter!!.data[data.getIntExtra(
                    "selectIndex",
                    0
                )] as ChartItemDate).setThhm(
                    data.getStringExtra("thhm"))
                (selectAdapter!!.data[data.getIntExtra(
                    "selectIndex",
                    0
                )] as ChartItemDate).setZtd_adr(
                    data.getStringExtra("ztd_adr"))
                (selectAdapter!!.data[data.getIntExtra(
                    "selectIndex",
                    0
                )] as ChartItemDate).setZtd_nme(
                    data.getStringExtra("ztd_nme"))
                (selectAdapter!!.data[data.getIntExtra(
                    "selectIndex",
                    0
                )] as ChartItemDate).setZtsj(
                    data.getStringExtra("ztsj"))
                selectAdapter!!.notifyItemChanged(data.getIntExtra("selectIndex", 0))
                // Only a currently selected item has an entry in selectMap; that entry gets the
                // same fields, so the list sent to the order screen carries the new pickup data.
                if (shopCartAdapter.selectMap.containsKey(
                        (selectAdapter!!.data[data.getIntExtra(
                            "selectIndex",
                            0
                        )] as ChartItemDate).id
                    )
                ) {
                    shopCartAdapter.selectMap[(selectAdapter!!.data[data.getIntExtra(
                        "selectIndex",
                        0
                    )] as ChartItemDate).id]!!.setZtid(data.getStringExtra("ztid")!!.toInt())
                    shopCartAdapter.selectMap[(selectAdapter!!.data[data.getIntExtra(
                        "selectIndex",
                        0
                    )] as ChartItemDate).id]!!.setThhm(data.getStringExtra("thhm"))
                    shopCartAdapter.selectMap[(selectAdapter!!.data[data.getIntExtra(
                        "selectIndex",
                        0
                    )] as ChartItemDate).id]!!.setZtd_adr(data.getStringExtra("ztd_adr"))
                    shopCartAdapter.selectMap[(selectAdapter!!.data[data.getIntExtra(
                        "selectIndex",
                        0
                    )] as ChartItemDate).id]!!.setZtd_nme(data.getStringExtra("ztd_nme"))
                    shopCartAdapter.selectMap[(selectAdapter!!.data[data.getIntExtra(
                        "selectIndex",
                        0
                    )] as ChartItemDate).id]!!.setZtsj(data.getStringExtra("ztsj"))
                }
            } catch (e: Exception) {

            }
        }
    }
}
