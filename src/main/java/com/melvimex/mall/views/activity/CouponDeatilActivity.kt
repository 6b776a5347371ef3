/*
 * Shows one coupon passed in the launching intent under "info": its value as a discount rate or a
 * fixed amount, its validity range, usage terms and a use button. binds() reads the extra, fills
 * the views and wires throttled back and use clicks, whose subscriptions are tied to the screen's
 * scopeProvider.
 */
package com.melvimex.mall.views.activity

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.melvimex.base.ext.reactivex.clicksThrottleFirst
import com.melvimex.base.loadsir.core.LoadService
import com.melvimex.base.view.activity.BaseActivity
import com.melvimex.comm.arouter.MallRouter
import com.melvimex.mall.R
import com.melvimex.mall.di.mallKodeinModule
import com.melvimex.mall.entity.CouponBean
import com.melvimex.mall.viewmodels.ShopModelViewModel
import com.uber.autodispose.AutoDispose
import io.reactivex.functions.Consumer
import java.math.BigDecimal
import java.math.RoundingMode
import org.kodein.di.Kodein
import org.kodein.di.generic.instance

@Route(path = MallRouter.ACTIVITY_COUPON_DETAIL)
class CouponDeatilActivity : BaseActivity() {
    /**
     * Built lazily on first access, extending the parent graph with mallKodeinModule.
     */
    override val kodein = Kodein.lazy {
        extend(parentKodein)
        import(mallKodeinModule)
    }
    private  val mViewModel: ShopModelViewModel by instance()
    override val layoutId: Int = R.layout.activity_coupon_deatil
    lateinit var loadService: LoadService<Any>

    override fun binds() {
        findViewById<ImageView>(R.id.coupon_detail_back).clicksThrottleFirst()
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe(Consumer {
                finish()
            })
        // The cast throws if the extra is missing or of another type; info must be set here before
        // the code below reads it.
        info = intent.getSerializableExtra("info") as CouponBean.CouponItemBean

        // tpe "1" is a discount rate, anything else a fixed amount
        findViewById<TextView>(R.id.money).text =
            if(info.tpe=="1") {
                // The fee is scaled by ten and rounded half-up to one decimal, e.g. 0.8 shows
                // 8.0折.
                BigDecimal(info.fee * 10).setScale(1, RoundingMode.HALF_UP).toString() + '折'
            }else{
                '¥'+ "${info.fee}"
            }
        findViewById<TextView>(R.id.keep).text = "${info.dts} - ${info.dte}"
        findViewById<TextView>(R.id.tv_use).clicksThrottleFirst()
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe(Consumer {
                // Navigates only when ste is 0, the same state in which the button is made visible
                // below.
                if (info.ste == 0) {
                    ARouter.getInstance().build("/mall/tabs").navigation()

                }

            })

        findViewById<TextView>(R.id.tv_use).run {
            if (info.ste == 0)
                visibility = View.VISIBLE
            else
                visibility = View.GONE
        }


        // The spend threshold in the second term comes from cnt.
        findViewById<TextView>(R.id.couponDes).text =
            "1. 新人专享商品使用\n" + "2. 单笔订单满${info.cnt}使用\n" + "3. 单笔订单只能使用一张优惠券，不可以和卡他优惠活动叠加使用"

    }

    /**
     * Reading this before binds assigns it throws.
     */
    lateinit var info: CouponBean.CouponItemBean

}
