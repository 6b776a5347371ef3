package com.melvimex.user.entity

/**
 * One page of the wallet's records (gbl/bill_lst.php).
 */
data class PurseItemBean(val list: List<Item> = emptyList()) {

    /**
     * A record: [tpe] 21 shop order (then [pmt] is the order id), 42 recharge; [dte] in seconds.
     */
    data class Item(
        val id: Long = 0,
        val tpe: Int = 0,
        val pmt: String = "",
        val fee: Double = 0.0,
        val dte: Long = 0
    )
}
