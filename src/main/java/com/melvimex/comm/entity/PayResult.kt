/*
 * Reads two keys from the SDK's result map; a null map or a missing key leaves the property null.
 */
package com.melvimex.comm.entity

/**
 * Alipay's payV2 answer: status code ("9000" paid, "6001" cancelled, ...) and result text.
 */
class PayResult(rawResult: Map<String, String>?) {
    val resultStatus: String? = rawResult?.get("resultStatus")
    val result: String? = rawResult?.get("result")
}
