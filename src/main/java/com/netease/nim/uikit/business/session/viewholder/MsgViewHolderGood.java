/*
 * Renders a product custom message in the chat list with its image, current and original prices
 * and sales counts, and opens the product detail page when tapped. inflateContentView looks up the
 * views and auto-fits the text views. bindContentView reads the GoodAttachment and keeps it for
 * onItemClick, so a click depends on an earlier bind.
 */
package com.netease.nim.uikit.business.session.viewholder;

import android.graphics.Paint;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.bumptech.glide.Glide;
import com.netease.nim.uikit.R;
import com.netease.nim.uikit.business.session.extension.GoodAttachment;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;

import me.grantland.widget.AutofitHelper;

public class MsgViewHolderGood extends MsgViewHolderBase {
    private GoodAttachment goodAttachment;
    TextView title;
    ImageView img;
    TextView ptPrice;
    TextView totalCount;
    TextView yuanjia2;
    private String goodId;


    public MsgViewHolderGood(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    @Override
    protected int getContentResId() {
        return R.layout.nim_message_item_good;
    }

    @Override
    protected void inflateContentView() {
        title = (TextView) view.findViewById(R.id.title);
        img = (ImageView) view.findViewById(R.id.img);
        ptPrice=view.findViewById(R.id.ptPrice);
        totalCount=view.findViewById(R.id.totalCount);
        yuanjia2=view.findViewById(R.id.yuanjia2);

        AutofitHelper.create(title);
        AutofitHelper.create(ptPrice);
        AutofitHelper.create(totalCount);
        AutofitHelper.create(yuanjia2);

    }

    @Override
    protected void bindContentView() {
        goodAttachment= ((GoodAttachment) message.getAttachment());

        goodId=goodAttachment.getId();
        title.setText(goodAttachment.getName());
        // img holds comma-separated URLs and only the first is loaded; for example, "a.jpg,b.jpg"
        // loads a.jpg. An empty string skips loading, so the view keeps its earlier image.
        if(!goodAttachment.getImg().isEmpty()) {
            String[] imgArray = goodAttachment.getImg().split(",");
            Glide.with(context).load(imgArray[0]).into(img);
        }
        ptPrice.setText("¥"+goodAttachment.getCurrent_price());
        // For example, a monthly_sale of 12 and an only_left of 3 give "月销 12 仅剩 3 份".
        totalCount.setText("月销 "+goodAttachment.getMonthly_sale()+" 仅剩 "+goodAttachment.getOnly_left()+" 份");
        yuanjia2.setText("¥"+goodAttachment.getOriginal_price());
        // Draws the original price struck through, to set it apart from ptPrice.
        yuanjia2.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
    }


    @Override
    protected int leftBackground() {
        return 0;
    }

    @Override
    protected int rightBackground() {
        return 0;
    }

    @Override
    protected void onItemClick() {
        // Taps are ignored while the adapter's isShoMulti returns true.
        if (getMsgAdapter().isShoMulti()) {
            return;
        }
        // The id goes to the routed page as a string extra, not as the int used for coupons.
        ARouter.getInstance().build("/mall/goodDetail")
                .withString("id", goodAttachment.getId())
                .navigation();
    }
}
