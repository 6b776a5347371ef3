/*
 * Shows the user's houses and their lock devices in a pull-to-refresh list, and lets the user pick
 * the current house, a main lock and a secondary lock, delete houses, or open the add-house and
 * incoming-setup screens. Data flows one way: binds() wires the clicks and subscribes to three
 * view-model result streams, fetchHouses() triggers a load, and fetchHousesList() rebuilds
 * mHouseWithDevice before the adapter redraws. Choices are published through mSharedViewModel
 * LiveData, and its observers copy the lock ids into primaryId and secondId for row rendering.
 * When a switch or delete succeeds, the list is fetched again and user info is refreshed through
 * the injected HouseService.
 */
package com.melvimex.mall.views.activity

import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.melvimex.base.BaseApplication
import com.melvimex.base.ext.reactivex.clicksThrottleFirst
import com.melvimex.base.loadsir.callback.EmptyCallback
import com.melvimex.base.loadsir.callback.LottieLoadingCallback
import com.melvimex.base.loadsir.core.LoadService
import com.melvimex.base.loadsir.core.LoadSir
import com.melvimex.base.utils.RxSchedulers
import com.melvimex.base.utils.showConfirmDialog
import com.melvimex.base.utils.toastWaring
import com.melvimex.base.view.activity.BaseActivity
import com.melvimex.base.viewstate.BaseDataViewState
import com.melvimex.comm.arouter.HouseService
import com.melvimex.comm.arouter.MallRouter
import com.melvimex.mall.R
import com.melvimex.mall.adapter.HouseWithDeviceAdapter
import com.melvimex.mall.di.mallKodeinModule
import com.melvimex.mall.entity.HouseBean
import com.melvimex.mall.entity.HouseDevice
import com.melvimex.mall.entity.HouseWithDevices
import com.melvimex.mall.ext.cancelSecondDevice
import com.melvimex.mall.ext.obtainMainDevice
import com.melvimex.mall.ext.obtainSecondDevice
import com.melvimex.mall.ext.saveCurrentDevice
import com.melvimex.mall.ext.saveMainDevice
import com.melvimex.mall.ext.saveSecondDevice
import com.melvimex.mall.ext.toSegmentLock
import com.melvimex.mall.viewmodels.ShopModelViewModel
import com.lxj.xpopup.interfaces.OnConfirmListener
import com.uber.autodispose.AutoDispose
import kotlinx.android.synthetic.main.activity_house_list.*
import org.kodein.di.Kodein
import org.kodein.di.generic.instance

@Route(path = MallRouter.ACTIVITY_HOUSE)
class HouseListActivity : BaseActivity() {
    /**
     * Set by the ARouter.inject call in the init block and read with !! after a switch or delete
     * succeeds.
     */
    @JvmField
    @Autowired
    var houseService: HouseService? = null

    /**
     * Id of the house chosen as main lock, kept in step with mSharedViewModel.primaryLock; 0 means
     * none is set, and HouseAdapter compares row ids against it.
     */
    private var primaryId = 0L
    /**
     * Id of the house chosen as secondary lock, mirrored from mSharedViewModel.secondLock; 0 means
     * none, including after the lock is cancelled with null.
     */
    private var secondId = 0L


    /**
     * Backing list shared by reference with houseWithLockAdapter, so it is cleared and refilled in
     * place, followed by notifyDataSetChanged, rather than replaced.
     */
    internal val mHouseWithDevice = ArrayList<HouseWithDevices>()
    /**
     * The three function references are the adapter's per-device callbacks for setting the main
     * lock, cancelling the secondary lock and setting the secondary lock.
     */
    private val houseWithLockAdapter = HouseWithDeviceAdapter(mHouseWithDevice, ::onSetMainDevice, ::onCancelDevice, ::onSetSecondDevice)

    internal val mViewModel: ShopModelViewModel by instance()

    /**
     * This block must stay below the houseService declaration: Kotlin runs property initializers
     * and init blocks in source order, so a later `= null` initializer would overwrite the
     * injected value.
     */
    init {
        ARouter.getInstance().inject(this)
    }

    lateinit var loadService: LoadService<Any>

    /**
     * Lazy child container that inherits the parent bindings and adds the mall module, from which
     * mViewModel is resolved on first access.
     */
    override val kodein: Kodein = Kodein.lazy {
        extend(parentKodein)
        import(mallKodeinModule)
    }
    override val layoutId: Int
        get() = R.layout.activity_house_list

    /**
     * Wraps recyclerView in a LoadSir host; the retry callback refetches the houses and shows the
     * Lottie loading page until fetchHousesList replaces it.
     */
    fun initLoadSir() {
        loadService = LoadSir.getDefault().register(recyclerView, {
            mViewModel.fetchHouses()
            loadService?.showCallback(LottieLoadingCallback::class.java)
        })
    }

    override fun binds() {
        initLoadSir()
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = houseWithLockAdapter
        // Seed the ids from the current values so they are set at once; the observers below then
        // keep them updated, and a null lock maps to 0.
        primaryId = mSharedViewModel.primaryLock.value?.id ?: 0
        secondId = mSharedViewModel.secondLock.value?.id ?: 0
        mSharedViewModel.primaryLock.observe(this, Observer {
            primaryId = it?.id ?: 0
        })
        mSharedViewModel.secondLock.observe(this, Observer {
            secondId = it?.id ?: 0
        })
        // Clicks are throttled and disposed with the activity scope through AutoDispose; request
        // code 1001 makes onActivityResult refetch when the user returns.
        add_address.clicksThrottleFirst().`as`(AutoDispose.autoDisposable(scopeProvider)).subscribe {
            ARouter.getInstance().build("/mall/add_house").navigation(this, 1001)
        }

        back.clicksThrottleFirst().`as`(AutoDispose.autoDisposable(scopeProvider)).subscribe {
            finish()
        }
        iv_incoming_setup.clicksThrottleFirst().`as`(AutoDispose.autoDisposable(scopeProvider)).subscribe {
            ARouter.getInstance().build("/mall/incoming/setup").navigation()
        }

        // The refresh spinner closes after a fixed 1200 ms, whether or not the fetch has finished.
        smartRefreshLayout.setOnRefreshListener {
            mViewModel.fetchHouses()
            smartRefreshLayout.finishRefresh(1200)
        }
        // Row taps are gated by the house status ste: 0 shows a waiting toast, 2 reopens the
        // add-house form with the house as the "info" parcel, and only rows with ste 1 and def not
        // 1 go on. Rows whose device list is still empty are refused with a loading toast.
        houseWithLockAdapter.setOnItemClickListener { _, _, i ->
            val bean = mHouseWithDevice[i].house
            if (bean?.ste == 0) {
                Toast.makeText(BaseApplication.INSTANCE!!, "审核中，请耐心等待", Toast.LENGTH_SHORT).show()
                return@setOnItemClickListener
            }
            if (bean?.ste == 2) {
                ARouter.getInstance().build("/mall/add_house").withParcelable("info", bean).navigation(this, 1001)
                return@setOnItemClickListener
            }
            // If bean is null, bean?.ste is null and so unequal to 1; this return therefore also
            // rules out null and lets the compiler smart-cast bean inside the dialog below.
            if (bean?.ste != 1 || bean?.def == 1) {
                return@setOnItemClickListener
            }
            if (mHouseWithDevice[i].devices.isEmpty()) {
                toastWaring(this, "数据加载中，请稍后...")
                return@setOnItemClickListener
            }
            // On confirm, the house is switched on the server and isSpecialLock is set from the
            // address: one address gives 2, another gives 3 and every other address gives 1.
            showConfirmDialog("提示", "是否设置为当前房产", OnConfirmListener {
                bean.id?.let { it1 -> mViewModel.switchHouse(it1) }
                // Some estates are flagged as special lock types by address
                if (bean.adr == "常发广场") {

                    mSharedViewModel.isSpecialLock.postValue(2)
                    // The value-2 case returns before the current device is saved, so
                    // primaryDevice and secondDevice keep their old values.
                    return@OnConfirmListener
                }
                mSharedViewModel.isSpecialLock.postValue(if (bean.adr == "丁香苑") 3 else 1)

                // The save comes first; the two obtain calls then supply the main and secondary
                // devices whose key info is posted.
                mHouseWithDevice[i].saveCurrentDevice()
                mSharedViewModel.primaryDevice.postValue(obtainMainDevice()?.toKeyInfo())
                mSharedViewModel.secondDevice.postValue(obtainSecondDevice()?.toKeyInfo())
            })
        }


        // Each action asks for confirmation first. Setting the main lock also switches the house
        // on the server, setting the secondary lock does not, and cancelling posts null, which the
        // secondLock observer turns into secondId 0.
        houseWithLockAdapter.setOnItemChildClickListener { adapter, view, position ->
            val bean = mHouseWithDevice[position].house
            when (view.id) {
                R.id.del -> showConfirmDialog("提示", "是否删除该房产", OnConfirmListener {
                    bean?.id?.let { mViewModel.deleteHouse(it) }
                })

                R.id.tv_set_main -> showConfirmDialog("提示", "是否设置为主锁", OnConfirmListener {
                    bean?.id?.let { mViewModel.switchHouse(it) }
                    mSharedViewModel.primaryLock.postValue(bean?.adapt())
                    houseWithLockAdapter.notifyDataSetChanged()
                })

                R.id.tv_set_second -> showConfirmDialog("提示", "是否设置为副锁", OnConfirmListener {
                    mSharedViewModel.secondLock.postValue(bean?.adapt())
                    houseWithLockAdapter.notifyDataSetChanged()
                })
                R.id.tv_cancel -> showConfirmDialog("提示", "是否取消副锁", OnConfirmListener {
                    mSharedViewModel.secondLock.postValue(null)
                    houseWithLockAdapter.notifyDataSetChanged()
                })
            }
        }

        // The result streams are subscribed before the first fetchHouses call. Observing mKeyInfos
        // also refetches, and LiveData hands a held value to a new observer, so when key info
        // already exists a second fetch follows the first.
        getDeleteHouseObservable()
        getSwitchHouseObservable()
        getFetchHousesListObservable()
        mViewModel.fetchHouses()
        mSharedViewModel.mKeyInfos.observe(this, Observer {
            mViewModel.fetchHouses()
        })
    }

    /**
     * Each of these subscriptions delivers on the UI thread and is disposed with the activity's
     * scope.
     */
    private fun getDeleteHouseObservable() {
        mViewModel.deleteHouse().observeOn(RxSchedulers.ui).`as`(AutoDispose.autoDisposable(scopeProvider)).subscribe { deleteHouse(it) }
    }

    private fun getSwitchHouseObservable() {
        mViewModel.switchHouse().observeOn(RxSchedulers.ui).`as`(AutoDispose.autoDisposable(scopeProvider)).subscribe { switchHouse(it) }
    }

    private fun getFetchHousesListObservable() {
        mViewModel.fetchHousesList().observeOn(RxSchedulers.ui).`as`(AutoDispose.autoDisposable(scopeProvider)).subscribe { fetchHousesList(it) }
    }


    /**
     * Error states go to showError, and states that are still loading or have no data are ignored.
     * An empty list shows the empty page and leaves the earlier rows in place; a non-empty list is
     * joined by toSegmentLock with the non-null key infos into HouseWithDevices rows.
     */
    private fun fetchHousesList(state: BaseDataViewState<List<HouseBean>>) {
        if (state.error != null) {
            showError(state.error)
            return
        }
        if (!state.loading && state.data != null) {
            if (state.data!!.isEmpty()) {
                loadService?.showCallback(EmptyCallback::class.java)
            } else {
                mHouseWithDevice.clear()
                mHouseWithDevice.addAll(state.data!!.toSegmentLock(mSharedViewModel.mKeyInfos.value?.filterNotNull(), true))
                houseWithLockAdapter.notifyDataSetChanged()
                loadService.showSuccess()
            }
        }
    }

    /**
     * After a confirmed switch, the list is reloaded and user info is refreshed through
     * HouseService.
     */
    private fun switchHouse(state: BaseDataViewState<Any>) {
        if (state.error != null) {
            showError(state.error)
            return
        }
        if (!state.loading && state.data != null) {
            loadService.showSuccess()
            mViewModel.fetchHouses()
            houseService!!.updateUserInfo()
        }
    }

    /**
     * Uses the same state handling as switchHouse and adds a success toast before reloading.
     */
    private fun deleteHouse(state: BaseDataViewState<Any>) {
        if (state.error != null) {
            showError(state.error)
            return
        }
        if (!state.loading && state.data != null) {
            loadService.showSuccess()
            Toast.makeText(BaseApplication.INSTANCE!!, "删除成功", Toast.LENGTH_SHORT).show()
            mViewModel.fetchHouses()
            houseService!!.updateUserInfo()
        }
    }

    /**
     * Row binder for plain HouseBean items: status ste picks the label and the delete icon, def
     * toggles the isdef mark, and the lock-role block decides which buttons show.
     */
    inner class HouseAdapter : BaseQuickAdapter<HouseBean, BaseViewHolder>(R.layout.house_item) {
        override fun convert(helper: BaseViewHolder, item: HouseBean) {
            helper.setText(R.id.name, item.adr + item.dor)
                    .setText(R.id.tv_device, "设备：" + item.xqt)
                    .addOnClickListener(R.id.main)
                    .addOnClickListener(R.id.del)
                    .addOnClickListener(R.id.tv_cancel)
                    .addOnClickListener(R.id.tv_set_main)
                    .addOnClickListener(R.id.tv_set_second)
            // ste 0 shows a grey under-review label and 2 an orange resubmit label, and both hide
            // delete; any other status hides the label and shows delete.
            when (item.ste) {
                0 -> {
                    helper.getView<TextView>(R.id.dotype).visibility = View.VISIBLE
                    helper.getView<ImageView>(R.id.del).visibility = View.INVISIBLE
                    helper.setText(R.id.dotype, "审核中")
                    helper.setBackgroundRes(R.id.dotype, R.color.white)
                    helper.setTextColor(R.id.dotype, helper.itemView.context.resources.getColor(R.color.text_999999))
                    helper.setTextColor(R.id.name, helper.itemView.context.resources.getColor(R.color.text_999999))
                }

                2 -> {
                    helper.getView<TextView>(R.id.dotype).visibility = View.VISIBLE
                    helper.getView<ImageView>(R.id.del).visibility = View.INVISIBLE
                    helper.setText(R.id.dotype, "重新审核")
                    helper.setBackgroundRes(R.id.dotype, R.drawable.orange_liner_shape)
                    helper.setTextColor(R.id.dotype, helper.itemView.context.resources.getColor(R.color.orange_color))
                    helper.setTextColor(R.id.name, helper.itemView.context.resources.getColor(R.color.text_999999))
                }
                else -> {
                    helper.getView<TextView>(R.id.dotype).visibility = View.INVISIBLE
                    helper.getView<ImageView>(R.id.del).visibility = View.VISIBLE
                    helper.setTextColor(R.id.name, helper.itemView.context.resources.getColor(R.color.text_333333))
                }
            }
            if (item.def == 0) {
                helper.getView<ImageView>(R.id.isdef).visibility = View.INVISIBLE
            } else {
                helper.getView<ImageView>(R.id.isdef).visibility = View.VISIBLE
            }
            when {
                // Cases are tried in order, so a house that matches primaryId is shown as main
                // even if it also matches secondId; setGone(id, true) makes the view visible.
                // Example: with primaryId 5 and secondId 7, row 7 shows the secondary tag and the
                // cancel button, and an approved row 9 shows both set buttons.
                item.id == primaryId -> {
                    helper.setGone(R.id.tv_lock_type, true).setText(R.id.tv_lock_type, "主").setGone(R.id.tv_cancel, false).setGone(R.id.tv_set_main, false).setGone(R.id.tv_set_second, false)

                }
                item.id == secondId -> {
                    helper.setGone(R.id.tv_lock_type, true).setText(R.id.tv_lock_type, "副").setGone(R.id.tv_cancel, true).setGone(R.id.tv_set_main, false).setGone(R.id.tv_set_second, false)

                }
                item.ste == 0 || item.ste == 2 -> {
                    helper.setGone(R.id.tv_lock_type, false).setGone(R.id.tv_cancel, false).setGone(R.id.tv_set_main, false).setGone(R.id.tv_set_second, false)
                }

                else -> {
                    helper.setGone(R.id.tv_lock_type, false).setGone(R.id.tv_cancel, false).setGone(R.id.tv_set_main, true).setGone(R.id.tv_set_second, true)

                }
            }
        }
    }

    /**
     * Passed to the adapter as a callback; it posts the device's key info, saves the device as
     * main for the house, then redraws the list.
     */
    private fun onSetMainDevice(house: HouseWithDevices, device: HouseDevice) {
        showConfirmDialog("提示", "是否设置为主锁", OnConfirmListener {
            mSharedViewModel.primaryDevice.postValue(device.toKeyInfo())
            device.saveMainDevice(house)
            houseWithLockAdapter.notifyDataSetChanged()
        })
    }

    /**
     * Mirrors onSetMainDevice for the secondary slot, posting to secondDevice and saving through
     * saveSecondDevice.
     */
    private fun onSetSecondDevice(house: HouseWithDevices, device: HouseDevice) {
        showConfirmDialog("提示", "是否设置为副锁", OnConfirmListener {
            mSharedViewModel.secondDevice.postValue(device.toKeyInfo())
            device.saveSecondDevice(house)
            houseWithLockAdapter.notifyDataSetChanged()
        })
    }

    /**
     * Clears the secondary device in both the shared model and the saved state, then redraws.
     */
    private fun onCancelDevice(house: HouseWithDevices, device: HouseDevice) {
        showConfirmDialog("提示", "是否取消副锁", OnConfirmListener {
            mSharedViewModel.secondDevice.postValue(null)
            device.cancelSecondDevice()
            houseWithLockAdapter.notifyDataSetChanged()
        })
    }


    /**
     * Refetches for any result code, including when the add-house screen is cancelled.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 1001 is the request code used when opening the add-house screen
        if (requestCode == 1001) {
            mViewModel.fetchHouses()
        }
    }
}
