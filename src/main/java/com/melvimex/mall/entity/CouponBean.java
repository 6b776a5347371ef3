/*
 * Holds a page number and a list of CouponItemBean entries, each with ten plain values and
 * accessors. Both classes implement Serializable, so the outer object and its list elements can be
 * written together with Java serialization.
 */
package com.melvimex.mall.entity;

import java.io.Serializable;
import java.util.List;

/**
 * No serialVersionUID is declared, so Java derives one from the class shape. Adding, removing or
 * retyping a field makes bytes written under the earlier shape fail to deserialize.
 */
public class CouponBean implements Serializable{

    int page;
    List<CouponItemBean> list;

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public List<CouponItemBean> getList() {
        return list;
    }

    public void setList(List<CouponItemBean> list) {
        this.list = list;
    }

    /**
     * The nested class must itself be Serializable because serializing CouponBean walks into every
     * list element. It is static, so it can be created without an enclosing CouponBean.
     */
    public static class CouponItemBean implements Serializable{

        String id;
        /**
         * cnt and fee are doubles, while ste and syt are ints. dts and dte stay raw Strings with
         * no parsing in this class.
         */
        double cnt;
        int ste;
        double fee;
        String dts;
        String dte;
        String cmt;
        String tpe;
        int syt;
        String syi;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public double getCnt() {
            return cnt;
        }

        public void setCnt(double cnt) {
            this.cnt = cnt;
        }

        public int getSte() {
            return ste;
        }

        public void setSte(int ste) {
            this.ste = ste;
        }

        public double getFee() {
            return fee;
        }

        public void setFee(double fee) {
            this.fee = fee;
        }

        public String getDts() {
            return dts;
        }

        public void setDts(String dts) {
            this.dts = dts;
        }

        public String getDte() {
            return dte;
        }

        public void setDte(String dte) {
            this.dte = dte;
        }

        public String getCmt() {
            return cmt;
        }

        public void setCmt(String cmt) {
            this.cmt = cmt;
        }

        public String getTpe() {
            return tpe;
        }

        public void setTpe(String tpe) {
            this.tpe = tpe;
        }

        public int getSyt() {
            return syt;
        }

        public void setSyt(int syt) {
            this.syt = syt;
        }

        public String getSyi() {
            return syi;
        }

        public void setSyi(String syi) {
            this.syi = syi;
        }
    }
}
