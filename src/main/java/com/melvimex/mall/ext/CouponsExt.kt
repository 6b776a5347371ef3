/*
 * Filters coupons against cart items by their syt value. Syt 0 sums the cart lines whose good_id
 * equals syi, syt 1 sums the lines whose pid equals syi, and either kind is kept only when that
 * sum is above the coupon's cnt. Syt 2 is kept without any cart check.
 */
package com.melvimex.mall.ext

import com.melvimex.mall.entity.ChartItemDate
import com.melvimex.mall.entity.CouponBean
import java.math.BigDecimal

//获取有效的优惠券
fun List<CouponBean.CouponItemBean>.obtainValidCoupons(carts: List<ChartItemDate>):List<CouponBean.CouponItemBean>{
    val validCoupons = mutableListOf<CouponBean.CouponItemBean>()
    forEach {
        // A tpe "1" coupon is skipped when fee is outside 0..100, for example fee 120 or -5.
        if (it.tpe == "1" && (it.fee > 100||it.fee<0))return@forEach
        // Any syt other than 0, 1 or 2 matches no branch, so that coupon is dropped.
        when(it.syt){
            0 -> {
                if (it.meetAllCondition(carts)){
                    validCoupons.add(it)
                }
            }
            1 ->{
                if (it.meetPartCondition(carts)){
                    validCoupons.add(it)
                }
            }
            2 ->{
                validCoupons.add(it)
            }
        }
    }
    return validCoupons
}

//全部满足
fun CouponBean.CouponItemBean.meetAllCondition(carts: List<ChartItemDate>):Boolean{
    var sum = BigDecimal(0.0)
    val goodId = this.syi
    carts.forEach {
        if (it.good_id == goodId){
            // Price 12.5 with cnt 3 adds 37.50, and the running sum is rounded half-up to two
            // decimals after each line.
            sum = sum.plus(BigDecimal(it.current_price).multiply(BigDecimal(it.cnt))).setScale(2, BigDecimal.ROUND_HALF_UP)
        }
    }
    // The comparison is strict, so a sum equal to cnt does not qualify.
    return sum.toDouble()>cnt
}

//满足一部分
fun CouponBean.CouponItemBean.meetPartCondition(carts: List<ChartItemDate>):Boolean{
    var sum = BigDecimal(0.0)
    val pId = this.syi
    carts.forEach {
        // The pid is compared as text against syi.
        if (it.pid.toString() == pId){
            sum = sum.plus(BigDecimal(it.current_price).multiply(BigDecimal(it.cnt))).setScale(2, BigDecimal.ROUND_HALF_UP)
        }
    }
    return sum.toDouble()>cnt
}
