/*
 * Carries one record of fifteen values (two nullable Long ids, ten Strings and three ints) through
 * a Parcel, and converts it into a House with adapt. The Parcel constructor and writeToParcel
 * agree on a fixed order and on a one-byte presence flag in front of each Long, so null ids
 * survive the round trip.
 */
package com.melvimex.mall.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.melvimex.base.entity.House;

public class HouseBean implements Parcelable {

    Long id;
    Long aid;
    String adr;
    String dor;
    String dev;
    String pwd;
    String dte;
    String nme;
    String phe;
    String xqt;
    String end;
    String stc;
    int def;
    int ste;
    int psh;

    /**
     * Leaves id, aid and every String null and the ints 0, so callers can build an instance and
     * fill it through the setters.
     */
    public HouseBean() {
    }

    protected HouseBean(Parcel in) {
        // A 0 flag byte means the Long was null and no long follows; any other value means the
        // next eight bytes hold the id. For example, id = 42 is written as flag 1 and then 42,
        // while id = null is a single 0 byte, after which the next read is aid's flag.
        if (in.readByte() == 0) {
            id = null;
        } else {
            id = in.readLong();
        }
        if (in.readByte() == 0) {
            aid = null;
        } else {
            aid = in.readLong();
        }
        adr = in.readString();
        dor = in.readString();
        dev = in.readString();
        pwd = in.readString();
        dte = in.readString();
        nme = in.readString();
        phe = in.readString();
        xqt = in.readString();
        end = in.readString();
        stc = in.readString();
        def = in.readInt();
        ste = in.readInt();
        psh = in.readInt();

    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Calling writeLong on a null Long would throw a NullPointerException during unboxing, so
        // the flag byte records presence first.
        if (id == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(id);
        }
        if (aid == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(aid);
        }
        dest.writeString(adr);
        dest.writeString(dor);
        dest.writeString(dev);
        dest.writeString(pwd);
        dest.writeString(dte);
        dest.writeString(nme);
        dest.writeString(phe);
        dest.writeString(xqt);
        // same order as the Parcel constructor reads them
        dest.writeString(end);
        dest.writeString(stc);
        dest.writeInt(def);
        dest.writeInt(ste);
        dest.writeInt(psh);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<HouseBean> CREATOR = new Creator<HouseBean>() {
        @Override
        public HouseBean createFromParcel(Parcel in) {
            return new HouseBean(in);
        }

        @Override
        public HouseBean[] newArray(int size) {
            return new HouseBean[size];
        }
    };

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getAid() {
        return aid;
    }

    public void setAid(Long aid) {
        this.aid = aid;
    }

    public String getAdr() {
        return adr;
    }

    public void setAdr(String adr) {
        this.adr = adr;
    }

    public String getDor() {
        return dor;
    }

    public void setDor(String dor) {
        this.dor = dor;
    }

    public String getDev() {
        return dev;
    }

    public void setDev(String dev) {
        this.dev = dev;
    }

    public String getPwd() {
        return pwd;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    public String getDte() {
        return dte;
    }

    public void setDte(String dte) {
        this.dte = dte;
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

    public int getDef() {
        return def;
    }

    public void setDef(int def) {
        this.def = def;
    }

    public int getSte() {
        return ste;
    }

    public void setSte(int ste) {
        this.ste = ste;
    }

    public String getXqt() {
        return xqt;
    }

    public void setXqt(String xqt) {
        this.xqt = xqt;
    }

    public String getStc() {
        return stc;
    }

    public void setStc(String stc) {
        this.stc = stc;
    }

    public int getPsh() {
        return psh;
    }

    public void setPsh(int psh) {
        this.psh = psh;
    }

    public String getEnd() {
        return end;
    }

    public void setEnd(String end) {
        this.end = end;
    }

    /**
     * Arguments are passed by position in an order that differs from the declaration order here:
     * def comes before xqt, and ste comes after it. stc and psh are not passed. Any reordering on
     * either side must be matched, because several adjacent parameters are Strings and a swap
     * would still compile.
     */
    public House adapt() {
        return new House(id, aid, adr, dor, dev, pwd, dte, nme, phe, def, xqt, ste, end);
    }
}
