/*
 * Holds a red packet record for passing between Android components as a Parcelable. It carries two
 * top-level values, money and amount, plus a list of item beans. Each class writes its fields in a
 * fixed order in writeToParcel. Its Parcel constructor reads them back in exactly that order, and
 * its CREATOR calls that constructor. The outer record delegates its list to the item bean's own
 * CREATOR.
 */
package com.netease.nim.uikit.proxy.redpacket.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class RedPacketRecord implements Parcelable {

    double money;
    int amount;

    /**
     * May be null. Android's writeTypedList writes a null list as a marker, and
     * createTypedArrayList then returns null again.
     */
    List<RedPacketItemBean> list;

    public double getMoney() {
        return money;
    }

    public void setMoney(double money) {
        this.money = money;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public List<RedPacketItemBean> getList() {
        return list;
    }

    public void setList(List<RedPacketItemBean> list) {
        this.list = list;
    }

    /**
     * The read order must match writeToParcel: double, int, list. Reordering either side would
     * shift every later value.
     */
    protected RedPacketRecord(Parcel in) {
        money = in.readDouble();
        amount = in.readInt();
        // Each element is rebuilt through RedPacketItemBean.CREATOR, so the item class must stay
        // Parcelable.
        list = in.createTypedArrayList(RedPacketItemBean.CREATOR);
    }

    /**
     * Android looks up this static field by name to recreate records from a Parcel. It must stay
     * public static final and named CREATOR.
     */
    public static final Creator<RedPacketRecord> CREATOR = new Creator<RedPacketRecord>() {
        @Override
        public RedPacketRecord createFromParcel(Parcel in) {
            return new RedPacketRecord(in);
        }

        @Override
        public RedPacketRecord[] newArray(int size) {
            return new RedPacketRecord[size];
        }
    };

    /**
     * 0 means no special objects such as file descriptors are written.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeDouble(money);
        dest.writeInt(amount);
        dest.writeTypedList(list);
    }

    /**
     * Holds one entry of the record's list. It is parcelled independently with its own CREATOR,
     * which the outer class uses when reading its list.
     */
    public static class RedPacketItemBean implements Parcelable {

        String id;
        int tpe;
        double fee;
        String dte;
        int cnt;
        int left;
        double money;

        /**
         * The reads follow writeToParcel's order: id, tpe, fee, dte, cnt, left, money. Adding a
         * field means adding it at the same position on both sides.
         */
        protected RedPacketItemBean(Parcel in) {
            id = in.readString();
            tpe = in.readInt();
            fee = in.readDouble();
            dte = in.readString();
            cnt = in.readInt();
            left = in.readInt();
            money = in.readDouble();
        }

        public static final Creator<RedPacketItemBean> CREATOR = new Creator<RedPacketItemBean>() {
            @Override
            public RedPacketItemBean createFromParcel(Parcel in) {
                return new RedPacketItemBean(in);
            }

            @Override
            public RedPacketItemBean[] newArray(int size) {
                return new RedPacketItemBean[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(id);
            dest.writeInt(tpe);
            dest.writeDouble(fee);
            dest.writeString(dte);
            dest.writeInt(cnt);
            dest.writeInt(left);
            dest.writeDouble(money);
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public int getTpe() {
            return tpe;
        }

        public void setTpe(int tpe) {
            this.tpe = tpe;
        }

        public double getFee() {
            return fee;
        }

        public void setFee(double fee) {
            this.fee = fee;
        }

        public String getDte() {
            return dte;
        }

        public void setDte(String dte) {
            this.dte = dte;
        }

        public int getCnt() {
            return cnt;
        }

        public void setCnt(int cnt) {
            this.cnt = cnt;
        }

        public int getLeft() {
            return left;
        }

        public void setLeft(int left) {
            this.left = left;
        }

        public double getMoney() {
            return money;
        }

        public void setMoney(double money) {
            this.money = money;
        }
    }
}
