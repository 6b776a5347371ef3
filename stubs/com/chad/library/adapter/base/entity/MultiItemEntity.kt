// Stand-in for BaseRecyclerViewAdapterHelper 2.x (com.chad.library.adapter.base.entity.MultiItemEntity):
// a row reports its view type; BaseMultiItemQuickAdapter picks the layout registered for it.
package com.chad.library.adapter.base.entity

interface MultiItemEntity {
    val itemType: Int
}
