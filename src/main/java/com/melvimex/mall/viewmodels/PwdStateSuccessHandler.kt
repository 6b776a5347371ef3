/*
 * Routes a BaseEntity<BaseResult> response to one of two callbacks, chosen by its statusCode.
 */
package com.melvimex.mall.viewmodels

import com.melvimex.base.http.entity.BaseEntity
import com.melvimex.base.http.entity.BaseResult

import io.reactivex.functions.Function

internal class PwdStateSuccessHandler(
    private val onSuccess: () -> Unit,
    private val onFailed: () -> Unit
) : Function<BaseEntity<BaseResult>, Unit> {
    override fun apply(result: BaseEntity<BaseResult>) {
        // Only statusCode 1 counts as success; any other code, such as 0 or -1, calls onFailed.
        if (result.statusCode == 1) {
            onSuccess()
        } else {
            onFailed()
        }
    }
}
