/*
 * Holds one item's values (id, img, name, sld, cnt, psfs, two prices, mon, fee and left) as a
 * Serializable object with accessors. Prices are doubles here, unlike the String prices of
 * ChartItemDate, so code moving values between the two types must convert them.
 */
package com.melvimex.mall.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class GoodsItem implements Serializable {
    String id;
    String img;
    String name;
    String sld;
    int cnt;
    int psfs;
    double current_price;
    double original_price;
    /**
     * Gson's SerializedName makes the JSON key monthly_sale fill mon; without it, Gson would look
     * for a key named mon.
     */
    @SerializedName("monthly_sale")
    int mon;
    double fee;
    /**
     * Likewise maps the JSON key only_left onto left. The Java field can be renamed freely as long
     * as the annotation stays.
     */
    @SerializedName("only_left")
    int left;//仅剩库存

    public double getCurrent_price() {
        return current_price;
    }

    public void setCurrent_price(double current_price) {
        this.current_price = current_price;
    }

    public int getPsfs() {
        return psfs;
    }

    public void setPsfs(int psfs) {
        this.psfs = psfs;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public double getFee() {
        return fee;
    }

    public void setFee(double fee) {
        this.fee = fee;
    }


    public int getCnt() {
        return cnt;
    }

    public void setCnt(int cnt) {
        this.cnt = cnt;
    }

    public String getSld() {
        return sld;
    }

    public void setSld(String sld) {
        this.sld = sld;
    }

    public int getMon() {
        return mon;
    }

    public void setMon(int mon) {
        this.mon = mon;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public int getLeft() {
        return left;
    }

    public void setLeft(int left) {
        this.left = left;
    }

    public double getOriginal_price() {
        return original_price;
    }

    public void setOriginal_price(double original_price) {
        this.original_price = original_price;
    }
}
