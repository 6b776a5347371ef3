/*
 * Fills each merchant-evaluation row from a CouponCommentItem: nickname, comment text, formatted
 * time, avatar image and star score.
 */
package com.melvimex.mall.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.melvimex.base.utils.TimeUtil
import com.melvimex.comm.image.GlideHelper
import com.melvimex.mall.R
import com.melvimex.mall.entity.CouponCommentItem
import me.zhanghai.android.materialratingbar.MaterialRatingBar

class CouponEvaluateAdapter(data:List<CouponCommentItem>) : BaseQuickAdapter<CouponCommentItem, BaseViewHolder>(R.layout.item_merchant_evaluate,data) {
    override fun convert(helper: BaseViewHolder, item: CouponCommentItem) {
        // The stored time is multiplied by 1000 before TimeUtil.getDateTime formats it, so a value
        // of 1500 is passed as 1500000.
        helper.setText(R.id.tv_name,item.nickname)
            .setText(R.id.tv_desc,item.content)
            .setText(R.id.tv_time,TimeUtil.getDateTime(item.time*1000))
        GlideHelper.showUri(mContext,helper.getView(R.id.iv_coupon_logo), item.avatar)
        val bar:MaterialRatingBar=helper.getView(R.id.starBar)
        // The score is converted to Float because setRating takes a float; a score of 4 becomes
        // 4.0f.
        bar.setRating(item.score.toFloat())

    }
}
