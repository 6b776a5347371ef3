/*
 * Every field starts null, so a key missing from the reply stays null; tids holds team ids.
 */
package com.melvimex.community.entity

/** A topic as im/talk_detail.php answers it: what its create screen sent (title, start and end, introduction, cover, teams). */
class Topic {
    var name: String? = null
    var dts: String? = null
    var dte: String? = null
    var content: String? = null
    var img: String? = null
    var tids: List<String>? = null
}
