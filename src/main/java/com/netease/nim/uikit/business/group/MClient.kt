package com.netease.nim.uikit.business.group

import android.content.Context
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import com.alibaba.android.arouter.launcher.ARouter
import com.melvimex.base.http.GlobalHandlerResponseObservable
import com.melvimex.base.utils.RxSchedulers
import com.melvimex.base.utils.toastError
import com.melvimex.base.utils.toastWaring
import com.melvimex.comm.di.HttpClient
import com.netease.nim.uikit.service.GroupService
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider
import io.reactivex.Observable

/** How a joined group-buy is paid (the order's pay screen offers both). */
const val PURCHASE_BY_ALI_PAY = 1
const val PURCHASE_BY_BALANCE = 2

/** A sale that costs money (group price above 0); a free one is settled from the balance. */
fun GroupSale.isNormal(): Boolean = (groupPrice.toFloatOrNull() ?: 0f) > 0f

/** The order a join made, with what is left to pay. */
class JoinOrder(val orderId: Long, val money: Double, val isPayNow: Boolean, val purchaseType: Int)

/**
 * Joins a group-buy (群接龙) from its chat card.
 */
class MClient {
    /**
     * POST mall/tgs_join.php (the sale's first team, the sale, the count, no delivery address):
     * the server makes the order; its price is the group price times the count plus the freight.
     */
    fun getJoinGroupObservable(
        groupSale: GroupSale,
        goodsNum: Int,
        freight1: Double,
        isPayNow: Boolean,
        purchaseType: Int
    ): Observable<JoinOrder> {
        val teamId = groupSale.teams.firstOrNull()?.toLongOrNull() ?: 0L
        val money = (groupSale.groupPrice.toDoubleOrNull() ?: 0.0) * goodsNum + freight1
        return HttpClient.INSTANCE.mRetrofit.create(GroupService::class.java)
            .joinGroup(teamId, groupSale.id, goodsNum, 0)
            .subscribeOn(RxSchedulers.io)
            .compose(GlobalHandlerResponseObservable())
            .map { JoinOrder(it.orderId, money, isPayNow, purchaseType) }
    }
}

/**
 * Joining is possible only while the sale is open (state 0). After the user confirms, the join
 * runs; an order to pay now opens the pay screen ("/mall/pay"), then onOk runs.
 */
fun GroupSale.canBuy(context: Context, dialog: GroupInfoDialog, observable: Observable<JoinOrder>, onOk: () -> Unit) {
    if (state != 0) {
        toastWaring(context, "当前拼团不可参与")
        return
    }
    AlertDialog.Builder(context)
        .setTitle("参团")
        .setMessage("确认参加「$title」拼团？拼团价 ¥$groupPrice")
        .setNegativeButton("取消", null)
        .setPositiveButton("确定") { _, _ ->
            observable
                .observeOn(RxSchedulers.ui)
                .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(context as AppCompatActivity)))
                .subscribe({ order ->
                    if (order.isPayNow && order.money > 0) {
                        ARouter.getInstance().build("/mall/pay")
                            .withString("id", order.orderId.toString())
                            .withString("money", String.format("%.2f", order.money))
                            .navigation(context)
                    }
                    onOk()
                }, { toastError(context, it.message ?: "参团失败") })
        }
        .show()
}
