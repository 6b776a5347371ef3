/*
 * Renders a group-sale chat message as a card and opens a sale dialog when tapped. The sale comes
 * from the GroupAttachment on the first bind of a message and is merged with values kept in the
 * message's local extension. On later binds it is written back there and saved through the NIM
 * SDK. The holder keys its cached sale by message uuid because recycled views may be bound to
 * another message.
 */
package com.netease.nim.uikit.business.session.viewholder

import android.widget.ImageView
import android.widget.TextView

import com.melvimex.comm.ext.strikeMid
import com.melvimex.comm.image.GlideHelper
import com.netease.nim.uikit.R
import com.netease.nim.uikit.business.group.GroupInfoDialog
import com.netease.nim.uikit.business.group.GroupSale
import com.netease.nim.uikit.business.session.extension.GroupAttachment
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter
import com.netease.nim.uikit.ext.obtainGroupTime
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.msg.MsgService

/**
 * 分享商品消息的ViewHolder
 */
class MsgViewHolderGroup(adapter: BaseMultiItemFetchLoadAdapter<*, *>) : MsgViewHolderBase(adapter) {

    private var titleTv: TextView? = null
    private var soldTv: TextView? = null
    private var marketPriceTv: TextView? = null
    private var groupPriceTv: TextView? = null
    private var timeTv: TextView? = null
    private var coverIv: ImageView? = null

    /**
     * Held sale and the uuid of its message. A different uuid on bind means the sale must be
     * reloaded.
     */
    private var groupSale: GroupSale? = null
    private var saleUuid: String? = null
    private var markTv: TextView? = null
    private var groupInfoDialog: GroupInfoDialog? = null

    override fun inflateContentView() {
        titleTv = findViewById(R.id.tv_group_name)
        soldTv = findViewById(R.id.tv_sold)
        marketPriceTv = findViewById(R.id.tv_market_price)
        groupPriceTv = findViewById(R.id.tv_group_price)
        timeTv = findViewById(R.id.tv_group_duration)
        coverIv = findViewById(R.id.iv_cover)
        markTv = findViewById(R.id.tv_mark)
        // Strikes through the market price once, at inflation; only the text changes per bind.
        marketPriceTv?.strikeMid()
    }

    override fun bindContentView() {
        if (message.attachment is GroupAttachment) {
            // The first bind of a message takes the sale from the attachment and overlays the locally saved
            // left, sold and state. Later binds write the held sale back into the message's local
            // extension and persist it.
            if (groupSale == null || saleUuid != message.uuid) {
                groupSale = (message.attachment as GroupAttachment).groupSale
                saleUuid = message.uuid
                // The casts expect left and state as Int and sold as String, as the else branch
                // writes them. Other types throw ClassCastException.
                if (message.localExtension != null && groupSale != null) {
                    if (message.localExtension["left"] != null) {
                        groupSale!!.left = message.localExtension["left"] as Int
                    }
                    if (message.localExtension["sold"] != null) {
                        groupSale!!.sold = message.localExtension["sold"] as String
                    }
                    if (message.localExtension["state"] != null) {
                        groupSale!!.state = message.localExtension["state"] as Int
                    }

                }
            } else {
                // Reuses the existing map, or a new one when there is none, so other keys in it
                // are kept.
                val localExtension = message.localExtension ?: HashMap()
                localExtension["left"] = groupSale!!.left
                localExtension["sold"] = groupSale!!.sold
                localExtension["state"] = groupSale!!.state
                message.localExtension = localExtension
                NIMClient.getService(MsgService::class.java).updateIMMessage(message)
            }
            titleTv?.text = groupSale?.title
            // 已售
            if (groupSale?.sold == null) {
                groupSale?.sold = "0"
            }
            // With sold "3" and total 10 this reads 已售：3/10.
            soldTv?.text = "已售：${groupSale?.sold}/${groupSale?.total}"
            marketPriceTv?.text = "¥" + groupSale?.marketPrice
            groupPriceTv?.text = "¥" + groupSale?.groupPrice
            timeTv?.text = groupSale?.obtainGroupTime()?.replace("\n", "")
            // Falls back to the default label when there is no tag.
            markTv?.text = groupSale?.tag ?: "芝麻团购"

            // 封面
            GlideHelper.showPic(context, coverIv!!, groupSale?.cover ?: "")

        }
    }

    override fun onItemClick() {
        // Taps are ignored while the adapter is in multi-select mode.
        if (msgAdapter.isShoMulti) {
            return
        }
        // Built once per holder. The session id must be numeric, because toLong throws otherwise.
        if (groupInfoDialog == null) {
            groupInfoDialog = GroupInfoDialog(context, message.sessionId.toLong(), message, null, {
            }) {
                // The dialog hands back an updated sale. It replaces the held one, so the next
                // bind writes it to the local extension.
                groupSale = it
                refreshCurrentItem()
            }
        }
        // Shows the held sale, including any locally saved left, sold and state.
        groupInfoDialog?.popGroupInfo(groupSale)

    }

    override fun getContentResId(): Int {
        return R.layout.layout_msg_viewholder_group
    }

    override fun needBackground(): Boolean {
        return false
    }
}
