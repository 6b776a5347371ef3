/*
 * Binds each HouseStructure to a village_item row by writing its structureName into the name view;
 * no other field or click handling is set.
 */
package com.melvimex.mall.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.melvimex.mall.R
import com.melvimex.mall.entity.HouseStructure

class HouseStructureAdapter(data:List<HouseStructure>) : BaseQuickAdapter<HouseStructure, BaseViewHolder>(R.layout.village_item,data){
    override fun convert(helper: BaseViewHolder, item: HouseStructure) {
        helper.setText(R.id.name,item.structureName)
    }

}
