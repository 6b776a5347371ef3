/*
 * Centered popup that shows a coupon's logo, name, value and verification code. The bottom view
 * closes the popup and then passes code to onClick, while cancel only closes it.
 */
package com.melvimex.mall.dialog

import android.content.Context
import com.bumptech.glide.Glide
import com.melvimex.comm.entity.CouponsDetailsBean
import com.melvimex.mall.R
import com.lxj.xpopup.core.CenterPopupView
import kotlinx.android.synthetic.main.pop_coupons_verify.view.*

class CouponVerifyPop(context: Context, val code: String, private val couponsBean: CouponsDetailsBean, private val onClick: (code:String) -> Unit): CenterPopupView(context) {

    override fun getImplLayoutId(): Int {
        return R.layout.pop_coupons_verify
    }

    override fun onCreate() {

        Glide.with(this).load(couponsBean.mii).into(logo)
        title.text = couponsBean.nme

        // Types 0 and 1 show mjv with a ¥ sign. Type 2 shows zkv followed by 折 and leaves
        // priceSign untouched. Any other type leaves the price views as laid out.
        when (couponsBean.tpe) {
            0 -> {
                price.text = "" + couponsBean.mjv.toString()
                priceSign.text = "¥"
            }
            1 -> {
                price.text = "" + couponsBean.mjv.toString()
                priceSign.text = "¥"
            }
            2 -> {
                price.text = couponsBean.zkv.toString() + "折"
            }
        }

        tv_code.text = code

        tv_bottom.setOnClickListener {
            dismiss()
            onClick(code)
        }

        cancel.setOnClickListener {
            dismiss()
        }
    }
}
