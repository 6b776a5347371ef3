/*
 * Holds a list of GoodsEvaluate entries and draws each one as a row from the item_good_evaluate
 * layout.
 */
package com.melvimex.mall.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.melvimex.mall.R
import com.melvimex.mall.entity.GoodsEvaluate

//商品评论
class GoodsEvaluateAdapter(data:List<GoodsEvaluate>) : BaseQuickAdapter<GoodsEvaluate, BaseViewHolder>(R.layout.item_good_evaluate,data) {
    override fun convert(helper: BaseViewHolder, item: GoodsEvaluate) {
    }
}
