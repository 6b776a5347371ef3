/*
 * Binds one coupon record to a list row. It fills the name, validity range, usage text, price and
 * the claimed-versus-limit counts. The coupon kind (tpe) picks the face-value text, and the state
 * (ste) picks which action button or stamp to reveal. The right-hand panel background is reset to
 * the accent drawable before the state branch may replace it.
 */
package com.melvimex.mall.adapter;

import android.os.Build;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.melvimex.base.view.widget.roundimage.RoundedImageView;
import com.melvimex.mall.R;
import com.melvimex.mall.entity.CouponsBean;

import java.util.List;

public class CouponsFragmentAdapter extends BaseQuickAdapter<CouponsBean.ListBean, BaseViewHolder> {


    public CouponsFragmentAdapter(int layoutResId, List<CouponsBean.ListBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, CouponsBean.ListBean item) {
        // The state branch below only ever makes views visible and never hides them. Keeping rows
        // out of recycling stops a stamp or button left over from an earlier coupon from showing
        // on another row.
        helper.setIsRecyclable(false);
        // Hyphens in both validity dates become dots. The price line appends the literal suffix to
        // prs, and the count line shows the limit as "/限" followed by cnt and "份".
        helper.setText(R.id.title,item.getNme())
                .setText(R.id.time,"有效期："+item.getDts().replace("-",".")+"-"+item.getDte().replace("-","."))
                .setText(R.id.useCon,item.getUsc())
                .setText(R.id.robText,item.getPrs()+"")
                .setText(R.id.price,"¥"+item.getPrs()+"已购")
                .setVisible(R.id.dueSoonText,item.getDueSoon()==1)
                .setText(R.id.cnu,item.getCnu()+"")
                .setText(R.id.cnt,"/限"+item.getCnt()+"份")
                .setVisible(R.id.couponsNew,item.getIsNew()==1);

        // View.setForeground needs API 23. On older devices a fully claimed coupon gets no
        // overlay.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            // The overlay appears once claims reach the limit, for example cnu 50 and cnt 50. It
            // is cleared otherwise, so a row never keeps an overlay it no longer needs.
            if(item.getCnu()>=item.getCnt()){
                helper.itemView.setForeground(mContext.getDrawable(R.drawable.bg_corner_25_white_90));
            }else {
                helper.itemView.setForeground(null);
            }
        }
        Glide.with(mContext).load(item.getMii()).into((RoundedImageView)helper.getView(R.id.logo));
        // A tpe outside 0 to 2 leaves faceValue and fullReduction as the layout set them.
        switch (item.getTpe()){
            case 0://代金
                helper.setText(R.id.faceValue,item.getMjv())
                        .setText(R.id.faceValueSign,"¥")
                        .setGone(R.id.fullReduction,false);
                break;
            case 1://满减
                // The threshold text is visible only when mjc is not "0". With mjc "100" it reads
                // "满¥100可用"; with "0" it is hidden.
                helper.setText(R.id.faceValue,item.getMjv())
                        .setText(R.id.faceValueSign,"¥")
                        .setText(R.id.fullReduction,"满¥"+item.getMjc()+"可用")
                        .setGone(R.id.fullReduction,!item.getMjc().equals("0"));
                break;
            case 2://折扣
                // The discount case does not set faceValueSign, and shows zkv followed by "折"
                // instead of a currency amount.
                helper.setText(R.id.faceValue,item.getZkv()+"折")
                        .setText(R.id.fullReduction,"满¥"+item.getZkc()+"可用")
                        .setGone(R.id.fullReduction,!item.getZkc().equals("0"));
                break;
        }


        //设置背景
        helper.setBackgroundRes(R.id.ll_right,R.drawable.bg_corner_25_accent_right);
        switch (item.getSte()){
            case 3: //已失效
                // An expired coupon shows the invalid stamp and swaps the panel background set
                // just above.
                helper.setGone(R.id.invalidImg,true)
                        .setBackgroundRes(R.id.ll_right,R.drawable.bg_corner_25_invalid_right);
                break;
            case 0://未领取
                //是否免费领取优惠券
                if(item.getPrs()==0){
                    helper.setGone(R.id.receive,true);
                }else{
                    helper.setGone(R.id.robLayout,true);
                }
                break;
            case 1://已领取
                // Once claimed, a free coupon shows the use button, while a paid one shows the
                // price line with its purchased suffix.
                if(item.getPrs()==0){
                    helper.setGone(R.id.use,true);
                }else{
                    helper.setGone(R.id.price,true);
                }
                break;
            case 2://已使用
                helper.setGone(R.id.usedImg,true);
                break;
        }
    }
}
