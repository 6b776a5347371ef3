/*
 * Shows the goods review screen behind its router path and sets its title. It binds
 * GoodsEvaluateViewModel to the layout through BR.viewModel and gets that view model from the
 * app-level provider. It also injects a separate MallHomeViewModel from a Kodein container that
 * extends the parent container with mallKodeinModule.
 */
package com.melvimex.mall.views.activity

import com.alibaba.android.arouter.facade.annotation.Route
import com.melvimex.base.view.activity.BaseBindingActivity
import com.melvimex.comm.arouter.MallRouter
import com.melvimex.mall.BR
import com.melvimex.mall.R
import com.melvimex.mall.databinding.ActivityGoodEvaluateBinding
import com.melvimex.mall.di.mallKodeinModule
import com.melvimex.mall.viewmodels.GoodsEvaluateViewModel
import com.melvimex.mall.viewmodels.MallHomeViewModel
import org.kodein.di.Kodein
import org.kodein.di.generic.instance

@Route(path = MallRouter.ACTIVITY_GOODS_EVALUATE)
class GoodsEvaluateActivity :
    BaseBindingActivity<ActivityGoodEvaluateBinding, GoodsEvaluateViewModel>() {
    override val layoutId: Int = R.layout.activity_good_evaluate
    /**
     * Not the view model bound to the layout; it comes from kodein below.
     */
    val mViewModel: MallHomeViewModel by instance()
    override val variableId: Int = BR.viewModel

    override fun bindViewModel(): GoodsEvaluateViewModel {
        // The !! throws if the app-level provider is null.
        return getAppViewModelProvider()!!.get(GoodsEvaluateViewModel::class.java)
    }

    override val kodein: Kodein = Kodein.lazy {
        extend(parentKodein)
        import(mallKodeinModule)
    }

    override fun binds() {
        setAppTitle("商品评价")
    }
}
