/*
 * Shows a red packet's detail screen, built from a detail object or an id passed through the
 * route. When only the id is given, the repository view model fetches the detail. The detail is
 * stored in the screen view model's rpDetail field. Changes to that field rebuild the avatar and
 * user list and report a derived state through the static callback.
 */
package com.netease.nim.uikit.proxy.redpacket.activity

import android.view.Menu
import android.view.MenuItem
import android.view.View
import androidx.databinding.Observable
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.melvimex.base.utils.toastWaring
import com.melvimex.base.view.activity.BaseBindingActivity
import com.melvimex.comm.arouter.RPRouter
import com.netease.nim.uikit.BR
import com.netease.nim.uikit.R
import com.netease.nim.uikit.api.NimUIKit
import com.netease.nim.uikit.common.ui.imageview.HeadImageView
import com.netease.nim.uikit.databinding.ActivityRpDetailBinding
import com.netease.nim.uikit.proxy.redpacket.adapter.RpUserAdapter
import com.netease.nim.uikit.proxy.redpacket.callback.RpOpenCallback
import com.netease.nim.uikit.proxy.redpacket.di.redpacketKodeinModule
import com.netease.nim.uikit.proxy.redpacket.entity.RPDetail
import com.netease.nim.uikit.proxy.redpacket.viewmodels.RedPacketViewModel
import com.netease.nim.uikit.proxy.redpacket.viewmodels.state.RpDetailViewModel
import org.kodein.di.Kodein
import org.kodein.di.generic.instance

@Route(path = RPRouter.ACTIVITY_RP_INFO)
class RpDetailActivity : BaseBindingActivity<ActivityRpDetailBinding, RpDetailViewModel>() {
    override val variableId: Int = BR.viewModel
    override val layoutId: Int = R.layout.activity_rp_detail

    /**
     * Resolved lazily from the kodein container below, which extends the parent container and adds
     * the red packet module.
     */
    private val mRepoViewModel: RedPacketViewModel by instance()
    override val kodein = Kodein.lazy {
        extend(parentKodein)
        import(redpacketKodeinModule)
    }

    companion object {
        /**
         * Lives on the companion, so every instance shares this one listener; it receives the open
         * value and the derived state.
         */
        var callback: RpOpenCallback? = null
    }


    override fun bindViewModel(): RpDetailViewModel =
        getActivityViewModelProvider(this)[(RpDetailViewModel::class.java)]

    @Autowired
    @JvmField
    var from: Boolean = false

    @Autowired(name = "rpDetail")
    @JvmField
    var rpDetail: RPDetail? = null

    @Autowired(name = "rid")
    @JvmField
    var rid: String? = null

    override fun binds() {

        // Fills from, rpDetail and rid from the intent extras; every read below depends on this
        // running first.
        ARouter.getInstance().inject(this)
        setAppTitle("红包")
        viewModel.isTeam = from
        // A passed-in detail is set before the change callbacks exist, so initRpUsers has to be
        // called directly here.
        if (rpDetail != null) {
            viewModel.rpDetail.set(rpDetail)
            viewModel.initRp()

            initRpUsers()
        } else {
            // With neither a detail nor an id there is nothing to show, so the screen closes and
            // returns before any callbacks are registered.
            if (rid.isNullOrEmpty()) {

                this@RpDetailActivity.toastWaring("获取红包信息失败")

                this@RpDetailActivity.finish()
                return

            } else {
                // Only the id is known, so the detail is fetched. The user list is then built by
                // the rpDetail callback registered in initViewObservable, not directly here.
                mRepoViewModel.fetchRedPacketInfo(rid!!,{
                    viewModel.rpDetail.set(it)
                    viewModel.initRp()
                },{
                    showError(it)
                })

            }

        }
        initViewObservable()

    }

    private fun initViewObservable() {
        viewModel.rpDetail.addOnPropertyChangedCallback(object :
            Observable.OnPropertyChangedCallback() {
            override fun onPropertyChanged(sender: Observable?, propertyId: Int) {
                initRpUsers()
            }
        })

        viewModel.rpOpen.addOnPropertyChangedCallback(object : Observable.OnPropertyChangedCallback(){
            override fun onPropertyChanged(sender: Observable?, propertyId: Int) {

                // Relies on rpDetail already being set whenever rpOpen changes.
                callback?.opened(viewModel.rpDetail.get()!!.open)
            }
        })
    }

    /**
     * Loads the uid's avatar, shows the detail's user list and reports a state number to the
     * callback; rpDetail and its list must be non-null.
     */
    fun initRpUsers() {
        findViewById<HeadImageView>(R.id.avatar)
            .loadBuddyAvatar(viewModel.rpDetail.get()?.uid)

        val list = viewModel.rpDetail.get()!!.list!!
        val adapter =
            RpUserAdapter(
                list
            )


        findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter

        findViewById<RecyclerView>(R.id.recyclerView).layoutManager =
            LinearLayoutManager(this)

        val rpState =  viewModel.rpDetail.get()!!.state
        val myMoney =  viewModel.rpDetail.get()!!.my_money
        val uid =  viewModel.rpDetail.get()!!.uid

        // For the current account matching uid: a positive state gives state plus one (2 gives 3),
        // otherwise a positive my_money gives 1, otherwise 0. For any other account: a positive
        // my_money gives 1, otherwise 1 plus state (0 gives 1).
        val state = if(NimUIKit.getAccount() ==uid ){
            if(rpState>0) {
                rpState + 1
            }else{
                if(myMoney>0) {
                    1
                }else{
                    0
                }
            }
        }else{
            if(myMoney >0) {
                1
            }else{
                1 + rpState
            }

        }

        callback?.state(state)
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.nim_rp_info, menu)

        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {

        // Whichever item is chosen, the record route opens.
        ARouter.getInstance().build("/redpacket/record").navigation()

        return super.onOptionsItemSelected(item)
    }

    fun toMall(view: View) {

        // Sets the shared navigation index to 0 before opening the home route.
        mSharedViewModel.navigationIndex.postValue(0)
        ARouter.getInstance().build("/main/home").navigation()
    }

}
