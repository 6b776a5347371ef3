/*
 * Lists houses with a switch for each one and sends the switch state through
 * ShopModelViewModel.setupInComing. binds starts a fetch and observes the house-list state stream
 * on the UI thread. Each non-empty list is converted with toSegmentLock, using the shared key
 * infos, and copied into the list the adapter holds. Toggling a switch shows a loading popup until
 * setupInComing calls its success or error callback.
 */
package com.melvimex.mall.views.activity

import com.alibaba.android.arouter.facade.annotation.Route
import com.melvimex.base.utils.RxSchedulers
import com.melvimex.base.utils.toastWaring
import com.melvimex.base.view.activity.BaseActivity
import com.melvimex.base.viewstate.BaseDataViewState
import com.melvimex.comm.arouter.MallRouter
import com.melvimex.mall.R
import com.melvimex.mall.adapter.IncomingSetupAdapter
import com.melvimex.mall.di.mallKodeinModule
import com.melvimex.mall.entity.HouseBean
import com.melvimex.mall.entity.HouseWithDevices
import com.melvimex.mall.ext.toSegmentLock
import com.melvimex.mall.viewmodels.ShopModelViewModel
import com.uber.autodispose.AutoDispose

import kotlinx.android.synthetic.main.activity_incoming_setup.*

import org.kodein.di.Kodein
import org.kodein.di.generic.instance

@Route(path = MallRouter.ACTIVITY_INCOMING_SETUP)
class IncomingSetupActivity : BaseActivity() {

    override val layoutId = R.layout.activity_incoming_setup
    /**
     * Lazy container that extends the parent one and adds mallKodeinModule; mViewModel is resolved
     * from it.
     */
    override val kodein = Kodein.lazy(false) {
        extend(parentKodein)
        import(mallKodeinModule)
    }
    private val mViewModel: ShopModelViewModel by instance()
    /**
     * This is the same list object the adapter renders; it is refilled in place and never
     * replaced, so the adapter keeps seeing it.
     */
    private val mHouseWithDevice = arrayListOf<HouseWithDevices>()
    private val mAdapter = IncomingSetupAdapter(mHouseWithDevice, ::onSwitchChange)

    override fun binds() {
        recyclerView.adapter = mAdapter
        onReload()
        mViewModel.fetchHousesList().observeOn(RxSchedulers.ui).`as`(AutoDispose.autoDisposable(scopeProvider)).subscribe {
            fetchHousesList(it)
        }
    }

    private fun onSwitchChange(house: HouseWithDevices, isChecked: Boolean) {
        // A row with no house gets a warning and sends nothing.
        if (house.house == null) {
            toastWaring("无效房产")
            return
        }
        loadingPopup.show()
        mViewModel.setupInComing(
                house.house!!.id.toInt(),
                if (isChecked) 1 else 0,
                {
                    loadingPopup.dismiss()
                },
                {
                    loadingPopup.dismiss()
                    showError(it)
                }
        )
    }

    private fun fetchHousesList(state: BaseDataViewState<List<HouseBean>>) {
        // Checks run in order: an error wins, a loading state is ignored, then data is handled; a
        // state with none of these ends in showError().
        state.error?.let {
            showError(it)
            return
        }
        if (state.loading) {
            return
        }
        state.data?.let {
            if (it.isEmpty()) {
                showEmpty()
            } else {
                mHouseWithDevice.clear()
                // Key infos may be absent, in which case null is passed; otherwise null entries
                // are removed first.
                mHouseWithDevice += it.toSegmentLock(mSharedViewModel.mKeyInfos.value?.filterNotNull(), false)
                mAdapter.notifyDataSetChanged()
                mLoadService.showSuccess()
            }

        } ?: showError()
    }

    override fun onReload() {
        mViewModel.fetchHouses()
    }

    override fun enableLoadSir() = true
}
