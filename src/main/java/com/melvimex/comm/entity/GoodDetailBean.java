/*
 * Carries the details of one goods item and lets Android pass it between components as a
 * Parcelable. writeToParcel flattens eighteen fields in a fixed order, and the protected Parcel
 * constructor, reached through CREATOR, reads them back in that same order, so the two lists must
 * change together. Besides plain accessors, toGroupGoods converts the item into a GroupGoods by
 * parsing its String id and narrowing its double prices to float.
 */
package com.melvimex.comm.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.melvimex.base.entity.GroupGoods;

public class GoodDetailBean  implements Parcelable {
    /**
     * Android uses this to rebuild instances from a Parcel; newArray returns an array whose slots
     * are all null until filled.
     */
    public static final Creator<GoodDetailBean> CREATOR = new Creator<GoodDetailBean>() {
        @Override
        public GoodDetailBean createFromParcel(Parcel in) {
            return new GoodDetailBean(in);
        }

        @Override
        public GoodDetailBean[] newArray(int size) {
            return new GoodDetailBean[size];
        }
    };
    /**
     * Fields are package-private, so classes in this package can read and write them without going
     * through the setters.
     */
    String id;
    String name;
    String img;
    int tpe;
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
    /**
     * fromGroup is neither written nor read by the parcel methods, so a copy rebuilt through
     * CREATOR has it false whatever the sender set.
     */
    boolean fromGroup;


    /**
     * Each read must match the type and position of the matching write in writeToParcel; reading a
     * double where an int was written, or skipping one, shifts every later field. A String written
     * as null comes back as null.
     */
    protected GoodDetailBean(Parcel in) {
        id = in.readString();
        name = in.readString();
        img = in.readString();
        tpe = in.readInt();
        current_price = in.readDouble();
        original_price = in.readDouble();
        sold = in.readInt();
        time_start = in.readString();
        time_end = in.readString();
        activity_des = in.readString();
        brand = in.readString();
        guige = in.readString();
        monthly_sale = in.readInt();
        good_des = in.readString();
        psfs = in.readInt();
        only_left = in.readInt();
        ps = in.readString();
        fw = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(img);
        dest.writeInt(tpe);
        dest.writeDouble(current_price);
        dest.writeDouble(original_price);
        dest.writeInt(sold);
        dest.writeString(time_start);
        dest.writeString(time_end);
        dest.writeString(activity_des);
        dest.writeString(brand);
        dest.writeString(guige);
        dest.writeInt(monthly_sale);
        dest.writeString(good_des);
        dest.writeInt(psfs);
        dest.writeInt(only_left);
        dest.writeString(ps);
        dest.writeString(fw);
    }

    /**
     * Returns 0 because no field holds a file descriptor or other special object.
     */
    @Override
    public int describeContents() {
        return 0;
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

    /**
     * Returns the same shared CREATOR instance on every call.
     */
    public static Creator<GoodDetailBean> getCREATOR() {
        return CREATOR;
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

    public boolean isFromGroup() {
        return fromGroup;
    }

    public void setFromGroup(boolean fromGroup) {
        this.fromGroup = fromGroup;
    }

    /**
     * Long.parseLong throws NumberFormatException when id is null or not a whole number, so "1024"
     * gives 1024L but "A1" fails. Each price goes through its decimal string, so 19.9 becomes
     * "19.9" and then 19.9f, the nearest float. The third constructor argument is always the
     * literal 0.
     */
    public GroupGoods toGroupGoods() {
        return new GroupGoods(Long.parseLong(id), name, 0, sold,
                Float.parseFloat(Double.toString(original_price)),
                Float.parseFloat(Double.toString(current_price)),
                img, good_des);
    }
}
