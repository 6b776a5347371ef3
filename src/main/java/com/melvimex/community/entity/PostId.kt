package com.melvimex.community.entity

/** The id im/talk_add.php gives the topic it made. */
data class PostId(val id: String)
