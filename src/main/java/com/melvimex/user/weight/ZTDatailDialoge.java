package com.melvimex.user.weight;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.request.RequestOptions;
import com.lxj.xpopup.core.CenterPopupView;
import com.melvimex.base.image.GlideApp;
import com.melvimex.user.R;
import com.melvimex.user.entity.OrderGoodsBean;

/**
 * Centered popup with one item of an order in full: picture, name, count and price.
 */
public class ZTDatailDialoge extends CenterPopupView {

    private final OrderGoodsBean.OrderGoodsItem item;

    public ZTDatailDialoge(Context context, OrderGoodsBean.OrderGoodsItem item) {
        super(context);
        this.item = item;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.zt_datail_dialoge;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        GlideApp.with(getContext()).load(item.getImg()).apply(new RequestOptions().centerCrop())
                .into((ImageView) findViewById(R.id.iv_goods));
        ((TextView) findViewById(R.id.tv_goods_name)).setText(item.getName());
        ((TextView) findViewById(R.id.tv_goods_number)).setText("X" + item.getCnt());
        ((TextView) findViewById(R.id.tv_goods_price)).setText("¥" + item.getCurrent_price());
        findViewById(R.id.tv_close).setOnClickListener(v -> dismiss());
    }
}
