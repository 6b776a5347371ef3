/*
 * Drives a two-section shopping cart list, where each section row holds a nested list of cart
 * items. One selection map keyed by item id, plus a select-all flag, is shared by every nested
 * list. Child clicks go to CallBack: a tap on the select toggle first updates the map and may
 * report a select-all change, then every child click is passed to call. setAllNumber has to be set
 * to the real item count. If it stays 0, the map size never matches it after an add, and full
 * selection is never reported.
 */
package com.melvimex.mall.adapter;

import android.graphics.Paint;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.melvimex.mall.R;
import com.melvimex.mall.entity.ChartDate;
import com.melvimex.mall.entity.ChartItemDate;
import com.melvimex.mall.utils.GildeHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShopCartAdapter extends BaseMultiItemQuickAdapter<ChartDate, BaseViewHolder> {
    /**
     * Keyed by item id, so an item appearing twice is stored once and can keep the size below
     * allNumber.
     */
    Map<String, ChartItemDate> selectMap = new HashMap<>();
    /**
     * While true, every item that is bound is added to the map and drawn as selected.
     */
    boolean select = false;
    /**
     * The map size at which selection counts as complete; the caller supplies it.
     */
    int allNumber = 0;
    double allmoney = 0;

    public ShopCartAdapter(List<ChartDate> data) {
        super(data);
        addItemType(1, R.layout.xianshi_layout);
        addItemType(2, R.layout.shop_layout);
    }

    public Map<String, ChartItemDate> getSelectMap() {
        return selectMap;
    }

    /**
     * Nested click listeners read this field at click time, so they use the replacement map from
     * then on.
     */
    public void setSelectMap(Map<String, ChartItemDate> selectMap) {
        this.selectMap = selectMap;
    }

    public boolean isSelect() {
        return select;
    }

    /**
     * Turning it on puts every item from every section into the map; turning it off empties the
     * map. In both cases all section rows are rebound.
     */
    public void setSelect(boolean select) {
        this.select = select;
        if (!select) {
            selectMap.clear();
        } else {
            for (ChartDate date : getData()) {
                for (ChartItemDate itemDate : date.getList()) {
                    selectMap.put(itemDate.getId(), itemDate);
                }
            }
        }
        notifyDataSetChanged();
    }

    public int getAllNumber() {
        return allNumber;
    }

    public void setAllNumber(int allNumber) {
        this.allNumber = allNumber;
    }

    CallBack callBack;

    public void setCallBack(CallBack callBack) {
        this.callBack = callBack;
    }

    @Override
    protected void convert(BaseViewHolder holder, ChartDate date) {
        // Each bind makes a new nested adapter, and the click listener below captures that
        // instance to read item ids.
        ShopCarItemAdapter adapter = new ShopCarItemAdapter();
        adapter.setNewData(date.getList());
        RecyclerView recyclerView = null;
        // Type 1 uses the top list view and type 2 the second. Any other type leaves recyclerView
        // null and binds nothing.
        switch (date.getItemType()) {
            case 1:
                recyclerView = holder.getView(R.id.topRecyclerView);
                break;
            case 2:
                recyclerView = holder.getView(R.id.secondRecyclerView);
                break;
        }
        if (recyclerView != null) {
            recyclerView.setLayoutManager(new LinearLayoutManager(holder.itemView.getContext()));
            // With no item animator, notifyItemChanged after a toggle redraws the item in place
            // without a change animation.
            recyclerView.setItemAnimator(null);
            recyclerView.setAdapter(adapter);
            adapter.setOnItemChildClickListener(new OnItemChildClickListener() {
                @Override
                public void onItemChildClick(BaseQuickAdapter adapter1, View view, int position) {
                    // With no callback set, clicks are ignored completely, and selection does not
                    // change either.
                    if (callBack == null) {
                        return;
                    }
                    if (view.getId() == R.id.select) {
                        // Deselecting also clears the select-all flag; otherwise the next rebind
                        // would add every item back.
                        if (selectMap.containsKey(adapter.getData().get(position).getId())) {
                            select = false;
                            selectMap.remove(adapter.getData().get(position).getId());
                            callBack.selectCall(false);
                        } else {
                            selectMap.put(adapter.getData().get(position).getId(), adapter.getData().get(position));
                            // For example, with allNumber 3, adding the third id brings the size
                            // to 3 and reports true. The select flag itself is left unchanged.
                            if (selectMap.size() == allNumber) {
                                callBack.selectCall(true);
                            }
                        }
                        adapter.notifyItemChanged(position);
                    }
                    // Runs for every child click, including select, after the map has been
                    // updated.
                    callBack.call(adapter, view, position);
                }
            });
        }
    }

    /**
     * call receives each child click with its nested adapter and position; selectCall reports
     * whether selection now covers all items.
     */
    public interface CallBack {
        void call(ShopCarItemAdapter adapter1, View view, int position);

        void selectCall(boolean isClick);

        void checkMoney();
    }

    /**
     * This is an inner class, so binding reads and writes the outer adapter's select flag and
     * selection map directly.
     */
    public class ShopCarItemAdapter extends BaseQuickAdapter<ChartItemDate, BaseViewHolder> {

        public ShopCarItemAdapter() {
            super(R.layout.shop_cart_tem);
        }

        @Override
        protected void convert(BaseViewHolder helper, ChartItemDate date) {
            // Registering these child views sends their clicks to the listener set in the outer
            // convert.
            helper.addOnClickListener(R.id.sub)
                    .addOnClickListener(R.id.add)
                    .addOnClickListener(R.id.select)
                    .addOnClickListener(R.id.editAddress)
                    .addOnClickListener(R.id.main)
                    .setText(R.id.number, "" + date.getCnt())
                    .setText(R.id.name, "" + date.getName())
                    .setText(R.id.guige, "规格: " + date.getGuige())
                    .setText(R.id.current_price, "¥" + date.getCurrent_price())
                    .setText(R.id.original_price, "¥" + date.getOriginal_price());
            // A psfs of 0 hides the address button and 1 shows it. Any other value leaves whatever
            // visibility the view already had.
            if (date.getPsfs() == 0) {
                helper.getView(R.id.editAddress).setVisibility(View.GONE);
            } else if (date.getPsfs() == 1) {
                helper.getView(R.id.editAddress).setVisibility(View.VISIBLE);
            }

            GildeHelper.setImage(helper.itemView.getContext(), date.img, (ImageView) helper.getView(R.id.img));
            ((TextView) helper.getView(R.id.original_price)).getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);

            // A null original price hides the struck-through price view.
            if (date.getOriginal_price() == null) {
                ((TextView) helper.getView(R.id.original_price)).setVisibility(View.GONE);
            } else {
                ((TextView) helper.getView(R.id.original_price)).setVisibility(View.VISIBLE);
            }
            try {
                // While select-all is on, binding adds each item to the map, so items bound after
                // setSelect(true) are also kept selected.
                if (select) {
                    selectMap.put(date.getId(), date);
                    helper.setImageResource(R.id.select, R.mipmap.yellow_select);

                } else if (selectMap.containsKey(date.getId())) {
                    helper.setImageResource(R.id.select, R.mipmap.yellow_select);

                } else {
                    helper.setImageResource(R.id.select, R.mipmap.yellow_unselect_icon);
                }
                // Types 1 and 2 each choose a background and text color pair; other types keep the
                // colors already on the view.
                switch (date.type) {
                    case 1:
                        helper.setBackgroundColor(R.id.editAddress, helper.itemView.getContext().getResources().getColor(R.color.fen_bg_color));
                        helper.setTextColor(R.id.text1, helper.itemView.getContext().getResources().getColor(R.color.fen_text_color));
                        helper.setTextColor(R.id.text2, helper.itemView.getContext().getResources().getColor(R.color.fen_text_color));
                        break;
                    case 2:
                        helper.setBackgroundColor(R.id.editAddress, helper.itemView.getContext().getResources().getColor(R.color.green_bg_color));
                        helper.setTextColor(R.id.text1, helper.itemView.getContext().getResources().getColor(R.color.green_text_color));
                        helper.setTextColor(R.id.text2, helper.itemView.getContext().getResources().getColor(R.color.green_text_color));
                        break;
                }
            } catch (Exception e) {
            }


        }
    }

}
