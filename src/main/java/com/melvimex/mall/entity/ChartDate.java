/*
 * Holds a cart group's item type and its goods list. getItemType returns the type fixed at
 * construction, which a multi-item adapter uses to choose the row layout. The list starts empty,
 * and getList returns that same list, so callers add to it directly.
 */
package com.melvimex.mall.entity;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.ArrayList;
import java.util.List;

/** One group of the cart: type 1 flash-sale goods (xs_goods), 2 shop goods (shop_goods). */
public class ChartDate implements MultiItemEntity {
    private final int type;
    private List<ChartItemDate> list = new ArrayList<>();

    public ChartDate(int type) {
        this.type = type;
    }

    @Override
    public int getItemType() {
        return type;
    }

    public List<ChartItemDate> getList() {
        return list;
    }

    public void setList(List<ChartItemDate> list) {
        this.list = list;
    }
}
