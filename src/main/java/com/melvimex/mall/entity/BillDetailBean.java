/*
 * Holds seven values of mixed type (Strings, an int, a long and a double) with getters and
 * setters, and passes them through a Parcel. The Parcel constructor and writeToParcel share one
 * fixed order: id, ste, dte, fee, cmt, yhq, chn.
 */
package com.melvimex.mall.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class BillDetailBean implements Parcelable {

    /**
     * Each read uses the method that matches the written type, such as readLong for dte and
     * readDouble for fee. Swapping one, say readInt for the long, would consume the wrong number
     * of bytes and corrupt every later field.
     */
    protected BillDetailBean(Parcel in) {
        id = in.readString();
        ste = in.readInt();
        dte = in.readLong();
        fee = in.readDouble();
        cmt = in.readString();
        yhq = in.readString();
        chn = in.readString();
    }

    public static final Creator<BillDetailBean> CREATOR = new Creator<BillDetailBean>() {
        @Override
        public BillDetailBean createFromParcel(Parcel in) {
            return new BillDetailBean(in);
        }

        @Override
        public BillDetailBean[] newArray(int size) {
            return new BillDetailBean[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeInt(ste);
        dest.writeLong(dte);
        dest.writeDouble(fee);
        dest.writeString(cmt);
        dest.writeString(yhq);
        dest.writeString(chn);
    }

    /**
     * The fields are declared after the Parcel code. Declaration order has no effect on the Parcel
     * format; only the read and write sequence does.
     */
    String id;
    int ste;
    long dte;
    double fee;
    String cmt;
    String yhq;
    String chn;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getSte() {
        return ste;
    }

    public void setSte(int ste) {
        this.ste = ste;
    }

    public long getDte() {
        return dte;
    }

    public void setDte(long dte) {
        this.dte = dte;
    }

    public double getFee() {
        return fee;
    }

    public void setFee(double fee) {
        this.fee = fee;
    }

    public String getCmt() {
        return cmt;
    }

    public void setCmt(String cmt) {
        this.cmt = cmt;
    }

    public String getYhq() {
        return yhq;
    }

    public void setYhq(String yhq) {
        this.yhq = yhq;
    }

    public void setChn(String chn) {
        this.chn = chn;
    }

    public String getChn() {
        return chn;
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
