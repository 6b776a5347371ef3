/*
 * Wraps a list of GoodTypeItemBean entries, each holding two Strings, id and nme. The outer class
 * implements Serializable while the nested item implements Parcelable, so a single item can be
 * passed through a Parcel using its CREATOR.
 */
package com.melvimex.mall.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.List;

public class GoodTypeBean  implements Serializable{

    List<GoodTypeItemBean> list;

    public List<GoodTypeItemBean> getList() {
        return list;
    }

    public void setList(List<GoodTypeItemBean> list) {
        this.list = list;
    }

    public static class GoodTypeItemBean implements Parcelable {

        String id;
        String nme;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getNme() {
            return nme;
        }

        public void setNme(String nme) {
            this.nme = nme;
        }
        /**
         * The no-argument constructor leaves both fields null. The Parcel constructor is public,
         * unlike the protected ones in the sibling beans.
         */
        public GoodTypeItemBean() {
        }

        public GoodTypeItemBean(Parcel in) {
            id = in.readString();
            nme = in.readString();
        }

        public static final Creator<GoodTypeItemBean> CREATOR = new Creator<GoodTypeItemBean>() {
            @Override
            public GoodTypeItemBean createFromParcel(Parcel in) {
                return new GoodTypeItemBean(in);
            }

            @Override
            public GoodTypeItemBean[] newArray(int size) {
                return new GoodTypeItemBean[size];
            }
        };

        /**
         * Writes id and then nme, the exact order in which the Parcel constructor reads them back.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(id);
            dest.writeString(nme);
        }
        @Override
        public int describeContents() {
            return 0;
        }
    }
}
