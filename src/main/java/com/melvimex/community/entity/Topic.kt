package com.melvimex.community.entity

/** A topic as im/talk_detail.php answers it; the screens read none of its fields yet. */
class Topic
