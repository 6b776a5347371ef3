/*
 * Describes one item with many public fields (numbers, ids, names, String prices, counts and
 * flags) that can be read directly or through getters and setters, and passed between components
 * as a Parcelable. The Parcel constructor and writeToParcel follow one order that differs from the
 * declaration order: name is written third, and pid sits between good_id and img.
 * fromGroupMakeOrder builds a new instance from a MakeOrderBean, copying only name, cnt, img,
 * current_price and original_price.
 */
package com.melvimex.mall.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.melvimex.base.entity.MakeOrderBean;

public class ChartItemDate implements Parcelable {

    /**
     * The fields are public as well as having accessors, so code may change them without going
     * through a setter.
     */
    public int number;
    public int type;
    public String id;
    public String ztd_nme;
    public String ztd_adr;
    public String good_id;
    public String name;
    public String img;
    public String guige;
    public String ztsj;
    public String thhm;
    public String current_price;
    public String original_price;
    public int cnt;
    public int is_invalid;
    public int psfs;
    public int pid;
    public int ztid;
    public String wit;

    /**
     * Leaves every String field null and every int 0.
     */
    public ChartItemDate() {
    }

    /**
     * Sets only id and type; all other fields keep their defaults.
     */
    public ChartItemDate(String id, int type) {
        this.id = id;
        this.type = type;
    }

    /**
     * Reads in this sequence: number, type, name, id, ztd_nme, ztd_adr, good_id, pid, img, guige,
     * ztsj, thhm, current_price, original_price, cnt, is_invalid, psfs, ztid, wit. Because name
     * and pid break the declaration order, a new field must take its position from writeToParcel,
     * not from the field list.
     */
    protected ChartItemDate(Parcel in) {
        number = in.readInt();
        type = in.readInt();
        name = in.readString();
        id = in.readString();
        ztd_nme = in.readString();
        ztd_adr = in.readString();
        good_id = in.readString();
        pid = in.readInt();
        img = in.readString();
        guige = in.readString();
        ztsj = in.readString();
        thhm = in.readString();
        current_price = in.readString();
        original_price = in.readString();
        cnt = in.readInt();
        is_invalid = in.readInt();
        psfs = in.readInt();
        ztid = in.readInt();
        wit = in.readString();
    }

    /**
     * Mirrors the constructor's sequence one for one. Inserting or removing a write without the
     * matching read shifts every later value.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(number);
        dest.writeInt(type);
        dest.writeString(name);
        dest.writeString(id);
        dest.writeString(ztd_nme);
        dest.writeString(ztd_adr);
        dest.writeString(good_id);
        dest.writeInt(pid);
        dest.writeString(img);
        dest.writeString(guige);
        dest.writeString(ztsj);
        dest.writeString(thhm);
        dest.writeString(current_price);
        dest.writeString(original_price);
        dest.writeInt(cnt);
        dest.writeInt(is_invalid);
        dest.writeInt(psfs);
        dest.writeInt(ztid);
        dest.writeString(wit);

    }
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * CREATOR is what Parcel uses to rebuild single instances and typed arrays or lists through
     * the Parcel constructor.
     */
    public static final Creator<ChartItemDate> CREATOR = new Creator<ChartItemDate>() {
        @Override
        public ChartItemDate createFromParcel(Parcel in) {
            return new ChartItemDate(in);
        }

        @Override
        public ChartItemDate[] newArray(int size) {
            return new ChartItemDate[size];
        }
    };

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getZtd_nme() {
        return ztd_nme;
    }

    public void setZtd_nme(String ztd_nme) {
        this.ztd_nme = ztd_nme;
    }

    public String getZtd_adr() {
        return ztd_adr;
    }

    public void setZtd_adr(String ztd_adr) {
        this.ztd_adr = ztd_adr;
    }

    public String getGood_id() {
        return good_id;
    }

    public void setGood_id(String good_id) {
        this.good_id = good_id;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getGuige() {
        return guige;
    }

    public void setGuige(String guige) {
        this.guige = guige;
    }

    public String getZtsj() {
        return ztsj;
    }

    public void setZtsj(String ztsj) {
        this.ztsj = ztsj;
    }

    public String getThhm() {
        return thhm;
    }

    public void setThhm(String thhm) {
        this.thhm = thhm;
    }

    public String getCurrent_price() {
        return current_price;
    }

    public void setCurrent_price(String current_price) {
        this.current_price = current_price;
    }

    public String getOriginal_price() {
        return original_price;
    }

    public void setOriginal_price(String original_price) {
        this.original_price = original_price;
    }

    public int getCnt() {
        return cnt;
    }

    public void setCnt(int cnt) {
        this.cnt = cnt;
    }

    public int getIs_invalid() {
        return is_invalid;
    }

    public void setIs_invalid(int is_invalid) {
        this.is_invalid = is_invalid;
    }

    public int getPsfs() {
        return psfs;
    }

    public void setPsfs(int psfs) {
        this.psfs = psfs;
    }

    public int getZtid() {
        return ztid;
    }

    public void setZtid(int ztid) {
        this.ztid = ztid;
    }

    public String getWit() {
        return wit;
    }

    public void setWit(String wit) {
        this.wit = wit;
    }

    public int getPid() {
        return pid;
    }

    public void setPid(int pid) {
        this.pid = pid;
    }

    /**
     * Although this is an instance method, it neither reads nor changes this object; it returns a
     * fresh instance. Prices go through String.valueOf, so the text follows Java's default
     * formatting for the getter's type; a double 12.0, for example, becomes "12.0" rather than
     * "12". Fields that are not copied, such as id, type and pid, stay null or 0.
     */
    public ChartItemDate fromGroupMakeOrder(MakeOrderBean bean) {
        ChartItemDate date = new ChartItemDate();
        date.setName(bean.getName());
        date.setCnt(bean.getNum());
        date.setImg(bean.getCover());
        date.setCurrent_price(String.valueOf(bean.getPriceNow()));
        date.setOriginal_price(String.valueOf(bean.getPriceOrigin()));
        return date;
    }
}
