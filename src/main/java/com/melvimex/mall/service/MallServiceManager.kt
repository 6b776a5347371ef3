/*
 * Bundles the mall, comm and coupon services into one value passed around together.
 */
package com.melvimex.mall.service

import com.melvimex.base.service.CommService

data class MallServiceManager(
        val mallService: MallService,
        val commService: CommService,
        val couponService: CouponsService
)
