/*
 * Renders a coupon custom message in the chat list and opens the coupon detail page when tapped.
 * inflateContentView looks up the views once, and bindContentView fills them from the message's
 * CouponsAttachment and keeps that attachment for onItemClick, so a click depends on an earlier
 * bind. The coupon type decides how the face value and its threshold are shown. The price decides
 * whether the receive label or the buy layout is visible.
 */
package com.netease.nim.uikit.business.session.viewholder;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.bumptech.glide.Glide;
import com.melvimex.base.view.widget.roundimage.RoundedImageView;
import com.netease.nim.uikit.R;
import com.netease.nim.uikit.business.session.extension.CouponsAttachment;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;

import me.grantland.widget.AutofitHelper;

public class MsgViewHolderCoupons extends MsgViewHolderBase {
    TextView title;
    TextView time;
    TextView useCon;
    TextView robText;
    TextView price;
    TextView dueSoonText;
    TextView usedCountText;
    TextView cnt;
    RoundedImageView logo;
    TextView faceValue;
    TextView faceValueSign;
    TextView fullReduction;
    TextView receive;
    LinearLayout robLayout ;
    TextView use;
    private int couponId;
    /**
     * Holds the attachment from the last bind so that onItemClick routes to the coupon currently
     * shown.
     */
    private CouponsAttachment couponsAttachment;


    public MsgViewHolderCoupons(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    @Override
    protected int getContentResId() {
        return R.layout.nim_message_item_coupons;
    }

    @Override
    protected void inflateContentView() {
        title = (TextView) view.findViewById(R.id.title);
        time = (TextView) view.findViewById(R.id.time);
        useCon = (TextView) view.findViewById(R.id.useCon);
        robText=view.findViewById(R.id.robText);
        price=view.findViewById(R.id.price);
        dueSoonText=view.findViewById(R.id.dueSoonText);
        usedCountText=view.findViewById(R.id.cnu);
        cnt=view.findViewById(R.id.cnt);
        logo=view.findViewById(R.id.logo);
        faceValue=view.findViewById(R.id.faceValue);
        faceValueSign=view.findViewById(R.id.faceValueSign);
        fullReduction=view.findViewById(R.id.fullReduction);
        receive=view.findViewById(R.id.receive);
        robLayout=view.findViewById(R.id.robLayout);
        use=view.findViewById(R.id.use);
        // Auto-fit scales the text of these five views down to their width instead of letting long
        // names, dates or amounts overflow.
        AutofitHelper.create(title);
        AutofitHelper.create(time);

        AutofitHelper.create(useCon);

        AutofitHelper.create(faceValue);
        AutofitHelper.create(fullReduction);
    }

    @Override
    protected void bindContentView() {
        couponsAttachment= ((CouponsAttachment) message.getAttachment());

        couponId=couponsAttachment.getId();
        title.setText(couponsAttachment.getNme());
        // The validity line is set only when both dates are present. Dashes in each date become
        // dots, and the two dates are joined with a dash. If either date is null, the view keeps
        // its earlier text.
        if(couponsAttachment.getDts()!=null&&couponsAttachment.getDte()!=null)
            time.setText("有效期：" + couponsAttachment.getDts().replace("-", ".") + "-" + couponsAttachment.getDte().replace("-", "."));
        useCon.setText(couponsAttachment.getUsc());
        // The same prs value feeds both robText and the price label; for example, a prs of 5 shows
        // "5" and "¥5已购".
        robText.setText(couponsAttachment.getPrs()+"");
        price.setText("¥"+couponsAttachment.getPrs() +"已购");

        // A dueSoon of 1 shows the badge, and any other value hides it.
        if(couponsAttachment.getDueSoon()==1){
            dueSoonText.setVisibility(View.VISIBLE);
        }else {
            dueSoonText.setVisibility(View.GONE);
        }
        usedCountText.setText(couponsAttachment.getCnu()+"");
        // For example, a cnt of 100 shows "/限100份" after the used count.
        cnt.setText("/限" + couponsAttachment.getCnt() + "份");
        Glide.with(context).load(couponsAttachment.getMii()).into(logo);
        // Type 0 shows the amount with ¥ and no threshold. Type 1 adds a "满¥X可用" threshold, shown
        // only when mjc is not "0". Type 2 shows the discount followed by 折 with no currency sign
        // and uses the same threshold rule. Any other value leaves these three views as they were.
        switch (couponsAttachment.getTpe()){
            case 0:
                faceValue.setText(couponsAttachment.getMjv());
                faceValueSign.setText("¥");
                fullReduction.setVisibility(View.GONE);
                break;
            case 1:
                faceValue.setText(couponsAttachment.getMjv());
                faceValueSign.setText("¥");
                fullReduction.setText("满¥" +couponsAttachment.getMjc() + "可用");
                if (!couponsAttachment.getMjc().equals("0")) {
                    fullReduction.setVisibility(View.VISIBLE);
                } else {
                    fullReduction.setVisibility(View.GONE);
                }
                break;
            case 2:
                faceValueSign.setText("");
                faceValue.setText(couponsAttachment.getZkv()+ "折");
                fullReduction.setText("满¥" +couponsAttachment.getMjc() + "可用");
                if (!couponsAttachment.getMjc().equals("0")) {
                    fullReduction.setVisibility(View.VISIBLE);
                } else {
                    fullReduction.setVisibility(View.GONE);
                }
                break;
        }
        // A prs of 0 shows the receive label, and any other value shows the buy layout, so exactly
        // one of the two is visible.
        if(couponsAttachment.getPrs()==0){
            receive.setVisibility(View.VISIBLE);
            robLayout.setVisibility(View.GONE);
        }else {
            robLayout.setVisibility(View.VISIBLE);
            receive.setVisibility(View.GONE);
        }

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
        // Passes the coupon id as an int extra named "id" to the routed page.
        ARouter.getInstance().build("/mall/coupon_detail_new")
                .withInt("id", couponsAttachment.getId())
                .navigation();
    }
}
