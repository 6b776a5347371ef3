/*
 * Holds one page of orders. Every constructor parameter has a default, so Kotlin also gives a
 * no-argument constructor, and a value left out becomes an empty list, zero, an empty string or
 * null.
 */
package com.melvimex.user.entity

import com.chad.library.adapter.base.entity.MultiItemEntity

/**
 * One page of the order list (mall/order_lst.php).
 */
data class BillBean(val list: List<BillItemBean> = emptyList()) {

    /**
     * An order: [tpe] 1 goods, 2 service (the row's view type); [ste] 0 unpaid, 1 paid, 2 shipped,
     * 3 completed, 4 cancelled; [dte] in seconds; [cmt] Base64 of the OrderGoodsBean JSON.
     */
    data class BillItemBean(
        val id: String = "",
        val uid: Long = 0,
        val tpe: Int = 1,
        val ste: Int = 0,
        val dte: Long = 0,
        val fee: Double = 0.0,
        val yhq: String? = null,
        val chn: String? = null,
        val cmt: String = ""
    ) : MultiItemEntity {
        /**
         * A multi-item adapter picks the row layout by this value, so an order built without tpe
         * shows as type 1.
         */
        override val itemType: Int
            get() = tpe
    }
}
