/*
 * Carries eight values (two ints, then six Strings) with getters and setters, and moves them
 * between Android components as a Parcelable. The Parcel constructor, reached through CREATOR,
 * reads the values in exactly the order writeToParcel writes them: id, flg, aid, nme, phe, ssq,
 * adr, sex.
 */
package com.melvimex.mall.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class AddressListBean implements Parcelable {

    int id;
    int flg;
    String aid;
    String nme;
    String phe;
    String ssq;
    String adr;
    String sex;

    /**
     * The only constructor is protected and takes a Parcel, so code outside this package and its
     * subclasses gets instances from CREATOR. Reading out of order would put one String's text
     * into another field or misread the ints.
     */
    protected AddressListBean(Parcel in) {
        id = in.readInt();
        flg = in.readInt();
        aid = in.readString();
        nme = in.readString();
        phe = in.readString();
        ssq = in.readString();
        adr = in.readString();
        sex = in.readString();
    }

    public static final Creator<AddressListBean> CREATOR = new Creator<AddressListBean>() {
        @Override
        public AddressListBean createFromParcel(Parcel in) {
            return new AddressListBean(in);
        }

        @Override
        public AddressListBean[] newArray(int size) {
            return new AddressListBean[size];
        }
    };

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getFlg() {
        return flg;
    }

    public void setFlg(int flg) {
        this.flg = flg;
    }

    public String getAid() {
        return aid;
    }

    public void setAid(String aid) {
        this.aid = aid;
    }

    public String getNme() {
        return nme;
    }

    public void setNme(String nme) {
        this.nme = nme;
    }

    public String getPhe() {
        return phe;
    }

    public void setPhe(String phe) {
        this.phe = phe;
    }

    public String getSsq() {
        return ssq;
    }

    public void setSsq(String ssq) {
        this.ssq = ssq;
    }

    public String getAdr() {
        return adr;
    }

    public void setAdr(String adr) {
        this.adr = adr;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    /**
     * Zero means the flattened form holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Any field added here must also be read at the matching position in the Parcel constructor,
     * or every later value shifts.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeInt(this.flg);
        dest.writeString(this.aid);
        dest.writeString(this.nme);
        dest.writeString(this.phe);
        dest.writeString(this.ssq);
        dest.writeString(this.adr);
        dest.writeString(this.sex);
    }
}
