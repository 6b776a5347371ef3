/*
 * Wraps the goods in a mutable ArrayList. Each ItemBean is a Parcelable row that can be passed in
 * a Bundle, and it reports itself to a multi-item adapter as item type 2.
 */
package com.melvimex.mall.entity

import android.os.Parcelable
import com.chad.library.adapter.base.entity.MultiItemEntity
import kotlinx.android.parcel.Parcelize

/**
 * 限时抢购列表 (mall/qg_list.php) and the hot goods of the home page (mall/index.php).
 */
data class PanicBuyingBean(val goods: ArrayList<ItemBean> = arrayListOf()) {

    /** One flash-sale goods; a row of the home list (MallHomeAdapter.TYPE_LIMIT). */
    @Parcelize
    data class ItemBean(
        val id: String = "",
        val name: String = "",
        val img: String = "",
        val current_price: Double = 0.0,
        val original_price: Double = 0.0,
        val cnt: Int = 0,
        val sold: Int = 0,
        val time_start: String = "",
        val time_end: String = ""
    ) : MultiItemEntity, Parcelable {
        /**
         * Fixed at 2 for every instance, so all these goods share one row layout.
         */
        override val itemType: Int get() = 2
    }
}
