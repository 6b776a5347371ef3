/*
 * Carries product details as a Good attachment (code 15). parseData copies nineteen keyed values
 * from the data object into package-private fields, and packData writes them back under identical
 * keys. The accessors read or replace single fields in between. The fromGroup flag travels in the
 * same data object as the product values.
 */
package com.netease.nim.uikit.business.session.extension;

import com.alibaba.fastjson.JSONObject;

/**
 * 商品信息
 */
public class GoodAttachment extends CustomAttachment {

    /**
     * Fields have package access, so classes in this package can change them without the setters,
     * and packData still picks up such changes.
     */
    String id;
    String name;
    String img;
    int tpe;
    /**
     * getDoubleValue turns "19.9" or 19.9 into 19.9 and an absent key into 0.0, and packData
     * writes the double back as a number.
     */
    double current_price;
    double original_price;
    int sold;
    String time_start;
    String time_end;
    String activity_des;
    String brand;
    String guige;
    int monthly_sale;
    String good_des;
    int psfs;
    int only_left;
    String ps;
    String fw;
    boolean fromGroup; //标记是否从组过来的

    /**
     * Sets the type code to Good so that CustomAttachParser routes the packed message back to this
     * class.
     */
    public GoodAttachment() {
        super(CustomAttachmentType.Good);
    }

    /**
     * Overwrites every field from data: absent String keys become null and absent int or double
     * keys become 0, discarding earlier values.
     */
    @Override
    protected void parseData(JSONObject data) {
        id = data.getString("id");
        name = data.getString("name");
        img = data.getString("img");
        tpe = data.getIntValue("tpe");
        current_price = data.getDoubleValue("current_price");
        original_price = data.getDoubleValue("original_price");
        sold = data.getIntValue("sold");
        time_start = data.getString("time_start");
        time_end = data.getString("time_end");
        activity_des = data.getString("activity_des");
        brand = data.getString("brand");
        guige = data.getString("guige");
        monthly_sale = data.getIntValue("monthly_sale");
        good_des = data.getString("good_des");
        psfs = data.getIntValue("psfs");
        only_left = data.getIntValue("only_left");
        ps = data.getString("ps");
        fw = data.getString("fw");
        // Unlike the other reads, this unboxes a Boolean, so a payload without fromGroup throws
        // instead of defaulting to false.
        fromGroup = data.getBoolean("fromGroup");
    }

    /**
     * Returns a new object on each call. Its keys mirror parseData, so renaming a key in only one
     * of the two methods breaks the round trip.
     */
    @Override
    protected JSONObject packData() {
        JSONObject data = new JSONObject();
        data.put("id", id);
        data.put("name", name);
        data.put("img", img);
        data.put("tpe", tpe);
        data.put("current_price", current_price);
        data.put("original_price", original_price);
        data.put("sold", sold);
        data.put("time_start", time_start);
        data.put("time_end", time_end);
        data.put("activity_des", activity_des);
        data.put("brand", brand);
        data.put("guige", guige);
        data.put("monthly_sale", monthly_sale);
        data.put("good_des", good_des);
        data.put("psfs", psfs);
        data.put("only_left", only_left);
        data.put("ps", ps);
        data.put("fw", fw);
        data.put("fromGroup", fromGroup);
        return data;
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

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public int getTpe() {
        return tpe;
    }

    public void setTpe(int tpe) {
        this.tpe = tpe;
    }

    public double getCurrent_price() {
        return current_price;
    }

    /**
     * Setters only assign; nothing is validated, so negative prices or counts pass straight
     * through to packData.
     */
    public void setCurrent_price(double current_price) {
        this.current_price = current_price;
    }

    public double getOriginal_price() {
        return original_price;
    }

    public void setOriginal_price(double original_price) {
        this.original_price = original_price;
    }

    public int getSold() {
        return sold;
    }

    public void setSold(int sold) {
        this.sold = sold;
    }

    public String getTime_start() {
        return time_start;
    }

    public void setTime_start(String time_start) {
        this.time_start = time_start;
    }

    public String getTime_end() {
        return time_end;
    }

    public void setTime_end(String time_end) {
        this.time_end = time_end;
    }

    public String getActivity_des() {
        return activity_des;
    }

    public void setActivity_des(String activity_des) {
        this.activity_des = activity_des;
    }

    public String getBrand() {
        return brand;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public String getGuige() {
        return guige;
    }

    public void setGuige(String guige) {
        this.guige = guige;
    }

    public int getMonthly_sale() {
        return monthly_sale;
    }

    public void setMonthly_sale(int monthly_sale) {
        this.monthly_sale = monthly_sale;
    }

    public String getGood_des() {
        return good_des;
    }

    public void setGood_des(String good_des) {
        this.good_des = good_des;
    }

    public int getPsfs() {
        return psfs;
    }

    public void setPsfs(int psfs) {
        this.psfs = psfs;
    }

    public int getOnly_left() {
        return only_left;
    }

    public void setOnly_left(int only_left) {
        this.only_left = only_left;
    }

    public String getPs() {
        return ps;
    }

    public void setPs(String ps) {
        this.ps = ps;
    }

    public String getFw() {
        return fw;
    }

    public void setFw(String fw) {
        this.fw = fw;
    }

    /**
     * Reports the value last parsed or set; it is false until one of those assigns it.
     */
    public boolean isFromGroup() {
        return fromGroup;
    }

    public void setFromGroup(boolean fromGroup) {
        this.fromGroup = fromGroup;
    }
}
