/*
 * Renders a transfer-confirmation message in a chat list without a bubble. On binding, it reads
 * the TransferConfirmAttachment, shows the amount with two decimals, and labels state 1 or 2.
 * Click, long-click and read receipts are turned off.
 */
package com.netease.nim.uikit.proxy.redpacket.viewholder;

import android.widget.TextView;

import com.netease.nim.uikit.R;
import com.netease.nim.uikit.business.session.extension.TransferConfirmAttachment;
import com.netease.nim.uikit.business.session.viewholder.MsgViewHolderBase;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;

import java.util.Locale;

public class MsgViewHolderConfirmTransfer extends MsgViewHolderBase {

    private TextView transferMoneyTv;
    private TextView transferStateTv;

    private TransferConfirmAttachment attachment;

    public MsgViewHolderConfirmTransfer(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    @Override
    protected int getContentResId() {
        return R.layout.transfer_item;
    }

    @Override
    protected void inflateContentView() {
        transferMoneyTv = findViewById(R.id.tv_transfer_money);
        transferStateTv = findViewById(R.id.tv_transfer_state);
    }

    @Override
    protected void bindContentView() {
        attachment = (TransferConfirmAttachment) message.getAttachment();
        // If the money string is not a valid number, money stays at 0 and "¥ 0.00" is shown.
        float money = 0F;
        try {
            money = Float.parseFloat(attachment.getMoney());
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        // Locale.CHINA fixes the decimal separator as a dot; for example, "12.5" is shown as "¥
        // 12.50".
        transferMoneyTv.setText(String.format(Locale.CHINA, "¥ %.2f", money));
        // Only states 1 and 2 set a label. Any other state leaves the text view as it was.
        if (attachment.getState() == 1) {
            transferStateTv.setText("已收款");
        } else if (attachment.getState() == 2) {
            transferStateTv.setText("已退回");
        }
    }

    @Override
    protected boolean isShowBubble(){
        return false;
    }

    @Override
    protected void onItemClick() {
    }

    /**
     * Returning false reports the long-click as not handled.
     */
    @Override
    protected boolean onItemLongClick() {
        return false;
    }

    @Override
    protected boolean shouldDisplayReceipt() {
        return false;
    }
}
