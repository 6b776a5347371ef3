/*
 * Shows one tab of a paged order list: the tag passed to newTab becomes orderType, which every
 * list request sends along with the page number. Pull-to-refresh, the LoadSir retry view,
 * onActivityResult and refuseDate all reset page and loadAndRefuse to 1 and re-enable load-more
 * before calling billRefuse, while load-more bumps page and sets loadAndRefuse to 2. Results
 * arrive through ProfileViewModel's Rx streams subscribed in binds, and getOrderList reads
 * loadAndRefuse to decide whether to replace or append rows. Delete, cancel and confirm-receipt
 * results go through refuseBill, which reloads page 1 on success.
 */
package com.melvimex.user.views

import android.content.Intent
import android.os.Bundle

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.android.arouter.launcher.ARouter
import com.melvimex.base.loadsir.callback.EmptyCallback
import com.melvimex.base.loadsir.callback.ErrorCallback
import com.melvimex.base.loadsir.callback.LottieLoadingCallback
import com.melvimex.base.loadsir.core.LoadSir
import com.melvimex.base.utils.RxSchedulers
import com.melvimex.base.utils.showConfirmDialog
import com.melvimex.base.view.fragment.BaseFragment
import com.melvimex.base.viewstate.BaseDataViewState
import com.melvimex.user.R
import com.melvimex.user.adapter.BillAdapter
import com.melvimex.user.di.profileKodeinModule
import com.melvimex.user.entity.BillBean
import com.melvimex.user.viewmodel.ProfileViewModel
import com.lxj.xpopup.interfaces.OnConfirmListener
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.uber.autodispose.AutoDispose

import org.kodein.di.Kodein
import org.kodein.di.generic.instance

class BillFragment : BaseFragment(){

    companion object {
        /**
         * 返回一个Fragment
         */
        fun newTab(tag : String): Fragment {

            // The tag is stored under the "tab" key, which binds reads back as orderType.
            val f = BillFragment()
            val args = Bundle()
            args.putString("tab", tag)
            f.arguments = args
            return f
        }
    }

    /**
     * The graph extends the parent graph and adds profileKodeinModule; the instance() lookup for
     * mViewModel resolves against it.
     */
    override val kodein = Kodein.lazy {
        extend(parentKodein)
        import(profileKodeinModule)
    }

    /**
     * Backing list handed to billAdapter; rows later come in through setNewData and addData in
     * getOrderList.
     */
    var listDate = arrayListOf<BillBean.BillItemBean>()

    var billAdapter = BillAdapter(listDate)

    var orderType = ""

    override val layoutId: Int = R.layout.bill_fragment

    val mViewModel: ProfileViewModel by instance()

    /**
     * Page number sent with each request; it starts at 1, is reset to 1 on every reload and is
     * incremented only by load-more.
     */
    var page = 1

    /**
     * Mode flag read by getOrderList: 1 replaces the adapter's rows, 2 appends them.
     */
    var loadAndRefuse = 1


    fun initLoadSir(){
        // Retry action for the LoadSir view wrapped around the RecyclerView does the same reset as
        // pull-to-refresh, then shows the Lottie loading view until getOrderList replaces it with
        // success, error or empty.
        loadService = LoadSir.getDefault().register(requireView().findViewById<RecyclerView>(R.id.recyclerView)) {
            loadAndRefuse = 1
            page = 1
            requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).setEnableLoadMore(true)
            mViewModel.billRefuse("",orderType,page)
            loadService.showCallback(LottieLoadingCallback::class.java)
        }
    }

    override fun binds() {
        // If the arguments have no "tab" entry, getString returns null and toString turns it into
        // the text "null", which is then sent as orderType.
        orderType = arguments!!.getString("tab").toString()
        // Registered before the subscriptions below so loadService exists when the first result
        // reaches getOrderList.
        initLoadSir()
        requireView().findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(context)
        requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter = billAdapter
        billAdapter.notifyDataSetChanged()
        requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).setOnRefreshListener {
            loadAndRefuse = 1
            page = 1
            requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).setEnableLoadMore(true)
            mViewModel.billRefuse("",orderType,page)
        }
        requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).setOnLoadMoreListener {
            // Load-more switches to append mode and asks for the next page, e.g. page 2 right
            // after the first load.
            loadAndRefuse = 2
            page += 1
            mViewModel.billRefuse("",orderType,page)
        }
        billAdapter.setOnItemChildClickListener { _, view, position ->
            if (view.id == R.id.main){
                // Opens bill detail with request code 1000, so returning from it goes through
                // onActivityResult and reloads the list.
                val billDetail  = ARouter.getInstance().build("/user/bill_detail")
                billDetail.withString("id",(billAdapter.data[position] as BillBean.BillItemBean).id).navigation(activity,1000)
            }else if (view.id == R.id.greenButton){
                // The green button's action depends on ste: 0 opens the payment route with id, dte
                // as "keep" and fee as the string "money"; 2 asks for receipt confirmation and
                // then calls getGoods; other values do nothing.
                if ((billAdapter.data[position] as BillBean.BillItemBean).ste == 0){
                    val billDetail  = ARouter.getInstance().build("/mall/pay")
                    billDetail.withString("id",(billAdapter.data[position] as BillBean.BillItemBean).id)
                        .withLong("keep",(billAdapter.data[position] as BillBean.BillItemBean).dte)
                        .withString("money",(billAdapter.data[position] as BillBean.BillItemBean).fee.toString())
                        .navigation()
                }else if ((billAdapter.data[position] as BillBean.BillItemBean).ste == 2){
                    context!!.showConfirmDialog("提示","是否确认收货",object : OnConfirmListener {
                        override fun onConfirm(){
                            val id = (billAdapter.data[position] as BillBean.BillItemBean).id
                            mViewModel.getGoods(id)
                        }
                    })
                }
            }else if (view.id == R.id.greyButton){
                // Grey button: ste 3 or 4 confirms and then deletes, ste 0 confirms and then
                // cancels; other values do nothing.
                if ((billAdapter.data[position] as BillBean.BillItemBean).ste == 3 || (billAdapter.data[position] as BillBean.BillItemBean).ste == 4){
                    context!!.showConfirmDialog("提示","是否删除订单",object : OnConfirmListener {
                        override fun onConfirm(){
                            val id = (billAdapter.data[position] as BillBean.BillItemBean).id
                            mViewModel.delOrder(id)
                        }
                    })
                }
                else if (( billAdapter.data[position] as BillBean.BillItemBean).ste == 0){
                    context!!.showConfirmDialog("提示","是否取消订单",object : OnConfirmListener {
                        override fun onConfirm(){
                            val id = (billAdapter.data[position] as BillBean.BillItemBean).id
                            mViewModel.cancleOrder(id)
                        }
                    })
                }
            }
        }

        // Each stream is observed on the UI scheduler and disposed through scopeProvider, so the
        // handlers can touch views; the three action streams below all feed refuseBill.
        mViewModel.orderListViewState().observeOn(RxSchedulers.ui)
            .`as`(AutoDispose.autoDisposable(scopeProvider)).subscribe {
                getOrderList(it)
            }
        mViewModel.delOrder().observeOn(RxSchedulers.ui)
            .`as`(AutoDispose.autoDisposable(scopeProvider)).subscribe {
                refuseBill(it)
            }
        mViewModel.cancleOrder().observeOn(RxSchedulers.ui)
            .`as`(AutoDispose.autoDisposable(scopeProvider)).subscribe {
                refuseBill(it)
            }

        mViewModel.getGoods().observeOn(RxSchedulers.ui)
            .`as`(AutoDispose.autoDisposable(scopeProvider)).subscribe {
                refuseBill(it)
            }
        // The first load uses getOrderList while page and loadAndRefuse are still 1, so its result
        // replaces the initially empty adapter list.
        mViewModel.getOrderList("",orderType,page)
    }

    /**
     * Shared by delete, cancel and confirm-receipt: on success it asks for the list again from
     * page 1 with the current orderType.
     */
    private fun refuseBill(state: BaseDataViewState<Any>){
        when{
            // An error only shows a message; the list, page and mode are left unchanged.
            state.error != null -> {
                showError(state.error)
            }
            state.loading -> {

            }
            state.data != null -> {
                loadAndRefuse = 1
                page = 1
                requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).setEnableLoadMore(true)
                mViewModel.getOrderList("",orderType,page)
            }
        }
    }

    fun getOrderList(state: BaseDataViewState<BillBean>){
        // Error and loading return early, so they skip the empty check at the end; an error leaves
        // the ErrorCallback view showing.
        when{
            state.error != null -> {
                loadService.showCallback(ErrorCallback::class.java)
                showError(state.error)
                return
            }
            state.loading -> {
                return
            }
            state.data != null -> {
                loadService.showSuccess()
                if (loadAndRefuse == 1){
                    billAdapter.setNewData(state.data!!.list)
                    requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).finishRefresh()
                }else{
                    billAdapter.addData(state.data!!.list)
                    // An empty page in append mode marks the end: e.g. page 3 returning 0 rows
                    // shows no-more-data, while the rows from pages 1 and 2 stay and keep the
                    // empty view from appearing.
                    if (state.data!!.list.size > 0){
                        requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).finishLoadMore()
                    }else{
                        requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).finishLoadMoreWithNoMoreData()
                    }
                }
            }
        }
        // Reached after a data result, or after a state with no error, no loading and no data;
        // e.g. a refresh returning 0 rows leaves the adapter empty and shows EmptyCallback over
        // the success view.
        if (billAdapter.data.size == 0) {
            loadService.showCallback(EmptyCallback::class.java)
        }
    }

    /**
     * Public reload from page 1 with load-more re-enabled, doing the same steps as
     * pull-to-refresh.
     */
    fun refuseDate(){
        loadAndRefuse = 1
        page = 1
        requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).setEnableLoadMore(true)
        mViewModel.billRefuse("",orderType,page)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Every result, whatever its requestCode or resultCode, reloads the list from page 1 in
        // replace mode.
        loadAndRefuse = 1
        page = 1
        requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).setEnableLoadMore(true)
        mViewModel.billRefuse("",orderType,page)
    }
}
