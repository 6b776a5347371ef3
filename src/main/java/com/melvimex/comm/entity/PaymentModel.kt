package com.melvimex.comm.entity

/**
 * A prepared payment from the server. [payType] is chosen by the screen: 1 WeChat Pay (the
 * appId ... sign fields of a WeChat PayReq), 0 Alipay ([response] is the signed order string).
 */
data class PaymentModel(
    var payType: Int = 0,
    var response: String = "",
    var appId: String = "",
    var partnerId: String = "",
    var prepayId: String = "",
    var noncestr: String = "",
    var timestamp: Long = 0,
    var packageSign: String = "",
    var sign: String = ""
)
