/*
 * Shows the user's saved addresses in a swipeable list. A swipe deletes an address, and a tap
 * either opens the address editor or, when the activity was started with a "type" extra, returns
 * the tapped address to the caller. The view model comes from Kodein. Its address-list and delete
 * streams are subscribed in binds and drive both the LoadSir page state and the adapter. The list
 * is fetched again on every onResume and after each successful delete.
 */
package com.melvimex.mall.views.activity

import android.app.Activity
import android.content.Intent
import android.text.TextUtils
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.melvimex.base.ext.reactivex.clicksThrottleFirst
import com.melvimex.base.loadsir.callback.EmptyCallback
import com.melvimex.base.loadsir.callback.LottieLoadingCallback
import com.melvimex.base.loadsir.core.LoadService
import com.melvimex.base.loadsir.core.LoadSir
import com.melvimex.base.utils.RxSchedulers
import com.melvimex.base.utils.toastSuccess
import com.melvimex.base.view.activity.BaseActivity
import com.melvimex.base.viewstate.BaseDataViewState
import com.melvimex.comm.arouter.MallRouter
import com.melvimex.mall.R
import com.melvimex.mall.di.mallKodeinModule
import com.melvimex.mall.entity.AddressListBean
import com.melvimex.mall.viewmodels.ShopModelViewModel
import com.uber.autodispose.AutoDispose
import com.yanzhenjie.recyclerview.SwipeMenu
import com.yanzhenjie.recyclerview.SwipeMenuCreator
import com.yanzhenjie.recyclerview.SwipeMenuItem
import kotlinx.android.synthetic.main.activity_address_list.*
import org.kodein.di.Kodein
import org.kodein.di.generic.instance

@Route(path = MallRouter.ACTIVITY_ADDRESS)
class AddressListActivity : BaseActivity() {

    lateinit var loadService: LoadService<Any>
    var addressAdapter = AddressAdapter()
    /**
     * Holds the "type" extra. Null or empty means browse-and-edit mode; any other value means pick
     * mode, where a tapped address is sent back as the activity result.
     */
    var tpe: String? = ""

    private val mViewModel: ShopModelViewModel by instance()

    override val kodein: Kodein = Kodein.lazy {
        extend(parentKodein)
        import(mallKodeinModule)
    }

    override val layoutId: Int = R.layout.activity_address_list

    fun initLoadSir() {
        // Tapping the retry area of an error or empty page asks the view model to refresh and
        // shows the Lottie loading page; addressList replaces it once data arrives.
        loadService = LoadSir.getDefault().register(swipeRecyclerView) { v ->
            mViewModel.refreshAddress()
            loadService.showCallback(LottieLoadingCallback::class.java)
        }
    }

    override fun binds() {
        initLoadSir()
        tpe = intent.getStringExtra("type")
        // Every row gets a single right-side menu item: a red delete button that is menu_width
        // wide and as tall as the row.
        val mSwipeMenuCreator: SwipeMenuCreator = SwipeMenuCreator { leftMenu: SwipeMenu?, rightMenu: SwipeMenu, viewType: Int ->
            val width = resources.getDimensionPixelSize(R.dimen.menu_width)

            val height: Int = LinearLayout.LayoutParams.MATCH_PARENT
            val deleteItem = SwipeMenuItem(this)
                .setHeight(height)
                .setWidth(width)
                .setText("删除")
                .setBackgroundColor(resources.getColor(R.color.price_red))
                .setTextColor(resources.getColor(R.color.white))
                .setTextSize(15)
            rightMenu.addMenuItem(deleteItem)
        }
        swipeRecyclerView.layoutManager = LinearLayoutManager(this)
        swipeRecyclerView.setSwipeMenuCreator(mSwipeMenuCreator)
        swipeRecyclerView.setOnItemMenuClickListener { menuBridge, anInt ->
            menuBridge.closeMenu();
            // Only the right-side menu triggers a delete, and anInt is the position of the swiped
            // row in addressAdapter.data.
            if (menuBridge.direction == -1) {
                mViewModel.delAddress(addressAdapter.data[anInt].id.toString())
            }
        }
        swipeRecyclerView.adapter = addressAdapter
        address_back.clicksThrottleFirst().`as`(AutoDispose.autoDisposable(scopeProvider)).subscribe {
            finish()
        }
        add_address.clicksThrottleFirst().`as`(AutoDispose.autoDisposable(scopeProvider)).subscribe {
            ARouter.getInstance().build("/mall/add_address").navigation()
        }

        // These listeners load no data; they only end the refresh or load-more indicator after
        // 1500 ms.
        smartRefreshLayout.setOnRefreshListener {
            smartRefreshLayout.finishRefresh(1500);
        }
        smartRefreshLayout.setOnLoadMoreListener {
            smartRefreshLayout.finishLoadMore(1500);
        }
        // Child clicks come from the main and edit views registered in convert, so both views act
        // the same way.
        addressAdapter.setOnItemChildClickListener { _, _, i ->
            if (TextUtils.isEmpty(tpe)) {
                ARouter.getInstance().build("/mall/add_address")
                    .withParcelable("info", addressAdapter.data[i]).navigation()
            } else {
                setResult(Activity.RESULT_OK, Intent().putExtra("address", addressAdapter.data[i]))
                finish()
            }
        }
        // AutoDispose ties each subscription to scopeProvider, so the streams stop with the
        // activity's lifecycle.
        mViewModel.addressListViewState().observeOn(RxSchedulers.ui).`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe {
                addressList(it)
            }
        mViewModel.delAddress().observeOn(RxSchedulers.ui).`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe {
                delAddress(it)
            }
    }

    /**
     * Fetching here rather than in binds means that coming back from the add/edit screen shows the
     * changed list.
     */
    override fun onResume() {
        super.onResume()
        mViewModel.getAddressList()
    }

    private fun delAddress(it: BaseDataViewState<Any>) {
        if (it.error != null) {
            showError(it.error)
            return
        }
        // Loading emissions are ignored. Only a finished result with data shows success, toasts,
        // and reloads the list so the deleted row disappears.
        if (!it.loading) {
            if (it.data != null) {
                loadService.showSuccess()
                toastSuccess(this, "删除成功")
                mViewModel.getAddressList()
            }
        }
    }

    private fun addressList(it: BaseDataViewState<ArrayList<AddressListBean>>) {
        if (it.error != null) {
            showError(it.error)
            return
        }
        if (!it.loading) {
            if (it.data != null) {
                loadService.showSuccess()
                addressAdapter.setNewData(it.data)
            }
            // This check also runs when data is null. For example, an empty server list makes
            // setNewData([]) leave size 0, so the empty page replaces the success page just shown.
            if (addressAdapter.data.size == 0) {
                loadService.showCallback(EmptyCallback::class.java)
            }
        }
    }


    class AddressAdapter : BaseQuickAdapter<AddressListBean, BaseViewHolder>(R.layout.address_item) {
        override fun convert(helper: BaseViewHolder, item: AddressListBean) {
            helper.addOnClickListener(R.id.main)
            helper.addOnClickListener(R.id.edit)
            // The second line joins name, sex and phone, separated by two spaces each.
            helper.setText(R.id.address, item.adr).setText(R.id.des, item.nme + "  " + item.sex + "  " + item.phe)
        }
    }
}
