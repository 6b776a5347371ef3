/*
 * A plain mutable holder; every field starts as null until set.
 */
package com.melvimex.comm.entity

/**
 * A hot topic as a chat card shows it: id, name and text.
 */
class TopicInfo {
    var id: String? = null
    var name: String? = null
    var content: String? = null
}
