/*
 * A plain holder for a page, a cnt and a list of ListBean entries, where each ListBean carries
 * twenty-three private values exposed only through getters and setters. Neither class implements
 * Serializable or Parcelable, so instances travel as ordinary object references. It is a separate
 * type from CouponBean.CouponItemBean, and fields that share a name differ in type: id is an int
 * here and a String there, cnt is an int here and a double there, and tpe is an int here and a
 * String there.
 */
package com.melvimex.mall.entity;

import java.util.List;

public class CouponsBean {

    /**
     * These are private with no initializer, so page and cnt start at 0 and list starts null. A 0
     * cannot be told apart from a value that was never set.
     */
    private int page;
    private int cnt;
    private List<ListBean> list;

    public int getCnt() {
        return cnt;
    }

    public void setCnt(int cnt) {
        this.cnt = cnt;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public List<ListBean> getList() {
        return list;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    /**
     * The class is static, so a ListBean can be built on its own with the implicit no-argument
     * constructor, without an outer CouponsBean.
     */
    public static class ListBean {

        /**
         * Every int field defaults to 0 and every String to null, so dueSoon and isNew read as 0
         * when unset rather than as a distinct unknown.
         */
        private int id;
        private int cnt;
        private int cnu;
        private int ste;
        private int dueSoon;
        private int isNew;
        private String odr;
        private String mid;
        private String mii;
        private int tpe;
        private String nme;
        private String zkv;
        private String zkc;
        private String mjv;
        private String mjc;
        /**
         * prs is the only double in the class. The similarly grouped zkv, zkc, mjv and mjc are
         * Strings and are returned exactly as stored, with no numeric parsing.
         */
        private double prs;
        private String dts;
        private String dte;
        private int pid;
        private String usc;
        private String usi;
        private String mia;
        private String mip;

        /**
         * The accessors appear in a different order from the fields, starting with mii. Each one
         * only returns or assigns its own field, with no validation or conversion.
         */
        public String getMii() {
            return mii;
        }

        public void setMii(String mii) {
            this.mii = mii;
        }

        public int getCnt() {
            return cnt;
        }

        public void setCnt(int cnt) {
            this.cnt = cnt;
        }

        public int getCnu() {
            return cnu;
        }

        public void setCnu(int cnu) {
            this.cnu = cnu;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getPid() {
            return pid;
        }

        public void setPid(int pid) {
            this.pid = pid;
        }

        public String getNme() {
            return nme;
        }

        public void setNme(String nme) {
            this.nme = nme;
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

        public int getTpe() {
            return tpe;
        }

        public void setTpe(int tpe) {
            this.tpe = tpe;
        }

        public String getMjc() {
            return mjc;
        }

        public void setMjc(String mjc) {
            this.mjc = mjc;
        }

        public String getZkv() {
            return zkv;
        }

        public void setZkv(String zkv) {
            this.zkv = zkv;
        }

        public String getZkc() {
            return zkc;
        }

        public void setZkc(String zkc) {
            this.zkc = zkc;
        }

        public String getMjv() {
            return mjv;
        }

        public void setMjv(String mjv) {
            this.mjv = mjv;
        }

        public String getUsc() {
            return usc;
        }

        public void setUsc(String usc) {
            this.usc = usc;
        }

        public String getUsi() {
            return usi;
        }

        public void setUsi(String usi) {
            this.usi = usi;
        }

        public double getPrs() {
            return prs;
        }

        public void setPrs(double prs) {
            this.prs = prs;
        }

        public String getMia() {
            return mia;
        }

        public void setMia(String mia) {
            this.mia = mia;
        }

        public String getMid() {
            return mid;
        }

        public void setMid(String mid) {
            this.mid = mid;
        }

        public String getMip() {
            return mip;
        }

        public void setMip(String mip) {
            this.mip = mip;
        }

        public String getOdr() {
            return odr;
        }

        public void setOdr(String odr) {
            this.odr = odr;
        }

        public int getDueSoon() {
            return dueSoon;
        }

        public void setDueSoon(int dueSoon) {
            this.dueSoon = dueSoon;
        }

        public int getIsNew() {
            return isNew;
        }

        public void setIsNew(int isNew) {
            this.isNew = isNew;
        }

        public int getSte() {
            return ste;
        }

        public void setSte(int ste) {
            this.ste = ste;
        }
    }
}
