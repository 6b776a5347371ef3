/*
 * Shows a list of villages for the user to pick one, and hands the picked VillageBean back to the
 * caller as the "item" extra with RESULT_OK. binds() fills villageBean from the intent, wraps the
 * list in a LoadSir view and subscribes to the view model's xqListState. It then either shows the
 * passed bean's xqt children directly or asks the view model to load. Every state, from either
 * source, goes through xqList. The nested adapter highlights the picked row through selectIndex.
 */
package com.melvimex.mall.views.activity

import android.app.Activity
import android.content.Intent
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
import com.melvimex.base.view.activity.BaseActivity
import com.melvimex.base.viewstate.BaseDataViewState
import com.melvimex.comm.arouter.MallRouter
import com.melvimex.mall.R
import com.melvimex.mall.di.mallKodeinModule
import com.melvimex.mall.entity.VillageBean
import com.melvimex.mall.viewmodels.ShopModelViewModel
import com.uber.autodispose.AutoDispose
import kotlinx.android.synthetic.main.activity_village_list.*
import org.kodein.di.Kodein
import org.kodein.di.generic.instance

@Route(path = MallRouter.ACTIVITY_VILLAGE)
class VillageListActivity : BaseActivity() {
    /**
     * Built on first use, extending the parent container with the mall module so
     * ShopModelViewModel can be resolved.
     */
    override val kodein: Kodein = Kodein.lazy {
        extend(parentKodein)
        import(mallKodeinModule)
    }

    override val layoutId = R.layout.activity_village_list

    val mViewModel by instance<ShopModelViewModel>()
    /**
     * Set in initLoadSir, so any use before binds() runs throws.
     */
    lateinit var loadService: LoadService<Any>

    fun initLoadSir() {
        // The lambda is LoadSir's reload handler: it asks for a fresh load and shows the loading
        // animation, and the result comes back through the xqListState subscription.
        loadService = LoadSir.getDefault().register(
            recyclerView
        ) {
            mViewModel.xqList()
            loadService.showCallback(LottieLoadingCallback::class.java)
        }
    }

    // Filled in from the "villageBean" intent extra; when set, its xqt list is shown without loading.
    @JvmField
    var villageBean: VillageBean? = null
    override fun binds() {
        // Must run before villageBean is read below, since this is what sets it.
        ARouter.getInstance().inject(this)
        // Comes before the state subscription so loadService is ready when xqList first runs.
        initLoadSir()
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = villageAdapter
        back.clicksThrottleFirst()
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe { finish() }
        // Fires only for the R.id.main child registered in convert. It marks the row and returns
        // the tapped bean.
        villageAdapter.setOnItemChildClickListener { adapter, view, position ->
            villageAdapter.selectIndex = position
            villageAdapter.notifyDataSetChanged()
            val data = villageAdapter.data[position]
            val intent = Intent()
            intent.putExtra("item", data)
            setResult(Activity.RESULT_OK, intent)
            finish()
        }
        // Observed on the UI thread, with or without a passed-in bean, so a retry's request is
        // shown too; AutoDispose ends the subscription with the activity's scope.
        mViewModel.xqListState()
            .observeOn(RxSchedulers.ui)
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe { xqList(it) }
        if(villageBean != null){
            // Wrapped as a finished, error-free state so the children show with no request.
            xqList(BaseDataViewState(false, null, villageBean!!.xqt))
        }else{
            mViewModel.xqList()
        }

    }

    /**
     * An error wins and stops here, and a loading state changes nothing. With loading false and
     * data = emptyList, showSuccess runs and then EmptyCallback replaces it. With data = null, the
     * adapter keeps its rows, and the empty view shows only if it has none.
     */
    private fun xqList(state: BaseDataViewState<List<VillageBean>>) {
        state.error?.run {
            showError(this)
            return
        }
        if (!state.loading) {
            if (state.data != null) {
                loadService.showSuccess()
                villageAdapter.setNewData(state.data)
            }
            if (villageAdapter.data.size == 0) {
                loadService.showCallback(EmptyCallback::class.java)
            }
        }
    }

    var villageAdapter = VillageAdapter()
    class VillageAdapter : BaseQuickAdapter<VillageBean, BaseViewHolder>(R.layout.village_item){
        // -1 matches no adapterPosition, so no row starts highlighted.
        var selectIndex = -1
        override fun convert(helper: BaseViewHolder, item: VillageBean) {
            helper.setText(R.id.name,item.nme)
                .addOnClickListener(R.id.main)
            // The colour is set on every bind. notifyDataSetChanged in the click handler rebinds
            // all rows, which moves the highlight.
            if(helper.adapterPosition == selectIndex){
                helper.setTextColor(R.id.name,helper.itemView.context.resources.getColor(R.color.liner_dark_green))
            }else{
                helper.setTextColor(R.id.name,helper.itemView.context.resources.getColor(R.color.text_333333))
            }
        }
    }
}
