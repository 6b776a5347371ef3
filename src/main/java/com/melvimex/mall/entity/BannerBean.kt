package com.melvimex.mall.entity

/** 限时抢购 banner (mall/qg_banner.php). */
data class BannerBean(val img: String = "")
