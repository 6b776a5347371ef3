package com.melvimex.mall.entity

/** A page of mall/order_lst.php (MallService.order_lst, which the mall does not call). */
class OrderBean
