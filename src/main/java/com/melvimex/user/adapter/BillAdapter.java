/*
 * Binds a list of bill entries in two layouts, type 1 order rows and type 2 service rows. For
 * order rows, convert picks a status label and the visible action buttons from getSte. It then
 * Base64-decodes the cmt field, parses the result as JSON into an OrderGoodsBean, and feeds that
 * order's goods to a nested BillDetailAdapter. The nested adapter draws each product line and
 * opens the bill detail screen when one is tapped. Clicks on the main area and on the two buttons
 * reach the outer adapter's child-click listener.
 */
package com.melvimex.user.adapter;

import android.app.Activity;
import android.util.Base64;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSON;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.melvimex.base.image.GlideApp;
import com.melvimex.base.view.widget.roundimage.RoundedImageView;
import com.melvimex.user.R;
import com.melvimex.user.entity.BillBean;
import com.melvimex.user.entity.OrderGoodsBean;

import java.util.List;

public class BillAdapter extends BaseMultiItemQuickAdapter<BillBean.BillItemBean, BaseViewHolder> {


    /**
     * Item type 1 maps to the bill_item layout and type 2 to service_item; getItemType on each
     * BillItemBean selects between them.
     */
    public BillAdapter(List<BillBean.BillItemBean> data) {
        super(data);
        addItemType(1, R.layout.bill_item);
        addItemType(2, R.layout.service_item);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, BillBean.BillItemBean item) {
        // Registered for every row. The action views are hidden first because a recycled holder
        // may still show buttons from its previous binding.
        baseViewHolder.addOnClickListener(R.id.main);
        baseViewHolder.getView(R.id.doLiner).setVisibility(View.GONE);
        baseViewHolder.getView(R.id.greyButton).setVisibility(View.GONE);
        baseViewHolder.getView(R.id.greenButton).setVisibility(View.GONE);
        if (item.getItemType() == 1) {
            // The button clicks are registered only on order rows, the only rows that can show
            // these buttons.
            baseViewHolder.addOnClickListener(R.id.greyButton);
            baseViewHolder.addOnClickListener(R.id.greenButton);
            RecyclerView recyclerView = baseViewHolder.getView(R.id.orderRecyclerView);
            // A new layout manager and detail adapter are attached on every bind, replacing
            // whatever the recycled holder carried.
            recyclerView.setLayoutManager(new LinearLayoutManager(baseViewHolder.itemView.getContext()));
            BillDetailAdapter billDetailAdapter = new BillDetailAdapter();
            recyclerView.setAdapter(billDetailAdapter);

            // Status codes 0 to 4 set the label and buttons. Any other code leaves the label text
            // from the holder's previous binding.
            switch (item.getSte()) {
                // Status 0 shows the action row with both buttons: grey for cancel and green for
                // pay.
                case 0:
                    baseViewHolder.setText(R.id.type, "待付款");
                    baseViewHolder.getView(R.id.doLiner).setVisibility(View.VISIBLE);
                    baseViewHolder.getView(R.id.greyButton).setVisibility(View.VISIBLE);
                    baseViewHolder.getView(R.id.greenButton).setVisibility(View.VISIBLE);
                    baseViewHolder.setText(R.id.greyButton, "取消");
                    baseViewHolder.setText(R.id.greenButton, "支付");
                    break;
                case 1:
                    baseViewHolder.setText(R.id.type, "待发货");
                    baseViewHolder.getView(R.id.doLiner).setVisibility(View.GONE);
                    break;
                // Status 2 shows only the green button, used to confirm receipt.
                case 2:
                    baseViewHolder.setText(R.id.type, "待收货/服务");
                    baseViewHolder.getView(R.id.doLiner).setVisibility(View.VISIBLE);
                    baseViewHolder.getView(R.id.greyButton).setVisibility(View.GONE);
                    baseViewHolder.getView(R.id.greenButton).setVisibility(View.VISIBLE);
                    baseViewHolder.setText(R.id.greenButton, "确认收货/服务");
                    break;
                // Status 3 hides the whole action row; the grey label it sets is not visible.
                case 3:
                    baseViewHolder.setText(R.id.type, "已完成");
                    baseViewHolder.getView(R.id.doLiner).setVisibility(View.GONE);
                    baseViewHolder.getView(R.id.greyButton).setVisibility(View.GONE);
                    baseViewHolder.getView(R.id.greenButton).setVisibility(View.GONE);
                    baseViewHolder.setText(R.id.greyButton, "删除");
                    break;
                // Status 4 shows only the grey button, used to delete.
                case 4:
                    baseViewHolder.setText(R.id.type, "已取消");
                    baseViewHolder.getView(R.id.doLiner).setVisibility(View.VISIBLE);
                    baseViewHolder.getView(R.id.greyButton).setVisibility(View.VISIBLE);
                    baseViewHolder.getView(R.id.greenButton).setVisibility(View.GONE);
                    baseViewHolder.setText(R.id.greyButton, "删除");
                    break;
            }


            try {
                // cmt carries Base64 text without line wrapping; decoding it yields a JSON
                // document that describes the order's goods and price.
                String base64 = new String(Base64.decode(item.getCmt().getBytes(), Base64.NO_WRAP));
                OrderGoodsBean orderGoodsBean = JSON.parseObject(base64, OrderGoodsBean.class);
                // getGoods receives this bill's id. The count shows the resulting list size; for
                // example, three goods render as "共3件".
                billDetailAdapter.setNewData(orderGoodsBean.getGoods(item.getId()));
                baseViewHolder.setText(R.id.number, "共" + billDetailAdapter.getData().size() + "件");
                baseViewHolder.setText(R.id.money, orderGoodsBean.getPrice() + "");
            } catch (Exception e) {
                e.toString();
            }

        }
    }


    /**
     * A non-static inner class, so it can be created directly inside the outer adapter's convert.
     */
    public class BillDetailAdapter extends BaseQuickAdapter<OrderGoodsBean.OrderGoodsItem, BaseViewHolder> {

        public BillDetailAdapter() {
            super(R.layout.bill_detail_item);
        }

        @Override
        protected void convert(BaseViewHolder baseViewHolder, OrderGoodsBean.OrderGoodsItem item) {
            // Each product image is center-cropped into the row's RoundedImageView.
            GlideApp.with(baseViewHolder.itemView.getContext())
                    .load(item.getImg())
                    .apply(new RequestOptions().centerCrop())
                    .into((RoundedImageView) baseViewHolder.getView(R.id.head));
            // Price gets a "¥" prefix and quantity an "X " prefix; for example, a count of 2 shows
            // "X 2".
            baseViewHolder.setText(R.id.money, "¥" + item.getCurrent_price())
                    .setText(R.id.name, item.getName() + "")
                    .setText(R.id.number, "X " + item.getCnt());
            baseViewHolder.getView(R.id.childmain).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the detail route with this item's order id, using request code 1000 so
                    // the hosting Activity receives the result. The cast requires mContext to be
                    // an Activity.
                    ARouter.getInstance().build("/user/bill_detail")
                            .withString("id",item.getOrderId())
                            .navigation((Activity) mContext, 1000);

                }
            });
        }
    }
}
