/*
 * Groups two lists of ChartItemDate, shop_goods and xs_goods, behind plain getters and setters. It
 * implements Parcelable, and its CREATOR builds instances through the protected Parcel
 * constructor.
 */
package com.melvimex.mall.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class AllChartDate implements Parcelable {

    /**
     * Both lists start null until a setter assigns them, so callers should check for null before
     * iterating.
     */
    List<ChartItemDate> shop_goods;
    List<ChartItemDate> xs_goods;

    protected AllChartDate(Parcel in) {
    }

    public List<ChartItemDate> getShop_goods() {
        return shop_goods;
    }

    public void setShop_goods(List<ChartItemDate> shop_goods) {
        this.shop_goods = shop_goods;
    }

    public List<ChartItemDate> getXs_goods() {
        return xs_goods;
    }

    public void setXs_goods(List<ChartItemDate> xs_goods) {
        this.xs_goods = xs_goods;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

    }

    public static final Creator<AllChartDate> CREATOR = new Creator<AllChartDate>() {
        @Override
        public AllChartDate createFromParcel(Parcel in) {
            return new AllChartDate(in);
        }

        @Override
        public AllChartDate[] newArray(int size) {
            return new AllChartDate[size];
        }
    };
}
