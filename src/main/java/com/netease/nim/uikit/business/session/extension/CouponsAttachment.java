/*
 * Carries a coupon payload of twenty-three keyed values as a Coupons attachment. parseData copies
 * each key of the incoming data object into a field, and packData writes the same fields back
 * under the same keys, so a parsed attachment packs to an equivalent data object. The getters and
 * setters read or replace single fields between those two steps. CustomAttachParser builds one
 * with the no-argument constructor when the type code is 14 and passes it the nested data object
 * through fromJson.
 */
package com.netease.nim.uikit.business.session.extension;

import com.alibaba.fastjson.JSONObject;

public class CouponsAttachment extends CustomAttachment {

    /**
     * Numeric fields start at 0 and String fields at null until parseData or a setter assigns
     * them.
     */
    private int id;
    private int pid;
    private String nme;
    private String dts;
    private String dte;
    private int tpe;
    private String mjv;
    private String mjc;
    private String zkv;
    private String zkc;
    private String usc;
    private String usi;
    /**
     * The only floating-point field; it is read and written as a double, so a value such as 12.5
     * survives parse and pack unchanged.
     */
    private double prs;
    private String mia;
    private String mid;
    private String mip;
    private String odr;
    private int dueSoon;
    private int isNew;
    private int ste;
    private int cnt;
    private int cnu;
    private String mii;


    /**
     * Fixes the type code to CustomAttachmentType.Coupons (14), the value the parser switches on
     * to choose this class.
     */
    public CouponsAttachment() {
        super(CustomAttachmentType.Coupons);
    }

    /**
     * Overwrites every field, so a key absent from data resets that field to 0 or null rather than
     * keeping its earlier value; keys not read here are ignored.
     */
    @Override
    protected void parseData(JSONObject data) {
        // getIntValue and getDoubleValue return 0 for an absent or null key and convert numeric
        // strings, so {"id":"7"} sets id to 7; getString returns null for an absent key.
        id = data.getIntValue("id");
        pid = data.getIntValue("pid");
        nme = data.getString("nme");
        dts = data.getString("dts");
        dte = data.getString("dte");
        tpe = data.getIntValue("tpe");
        mjv = data.getString("mjv");
        mjc = data.getString("mjc");
        zkv = data.getString("zkv");
        zkc = data.getString("zkc");
        usc = data.getString("usc");
        usi = data.getString("usi");
        prs = data.getDoubleValue("prs");
        mia = data.getString("mia");
        mid = data.getString("mid");
        mip = data.getString("mip");
        odr = data.getString("odr");
        dueSoon = data.getIntValue("dueSoon");
        isNew = data.getIntValue("isNew");
        ste = data.getIntValue("ste");
        cnt = data.getIntValue("cnt");
        cnu = data.getIntValue("cnu");
        mii = data.getString("mii");
    }

    /**
     * Builds a fresh object with all twenty-three fields under the keys parseData reads, so the
     * two methods must change together when a key is added or renamed.
     */
    @Override
    protected JSONObject packData() {
        JSONObject data = new JSONObject();
        data.put("id", id);
        data.put("pid", pid);
        // Null strings are stored as null values, and fastjson's default toJSONString leaves
        // null-valued keys out of the text.
        data.put("nme", nme);
        data.put("dts", dts);
        data.put("dte", dte);
        data.put("tpe", tpe);
        data.put("mjv", mjv);
        data.put("mjc", mjc);
        data.put("zkv", zkv);
        data.put("zkc", zkc);
        data.put("usc", usc);
        data.put("usi", usi);
        data.put("prs", prs);
        data.put("mia", mia);
        data.put("mid", mid);
        data.put("mip", mip);
        data.put("odr", odr);
        data.put("dueSoon", dueSoon);
        data.put("isNew", isNew);
        data.put("ste", ste);
        data.put("cnt", cnt);
        data.put("cnu", cnu);
        data.put("mii", mii);

        return data;
    }

    public int getId() {
        return id;
    }

    /**
     * Setters only replace the field; nothing is checked, and the new value appears in the next
     * packData result.
     */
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

    public String getMjv() {
        return mjv;
    }

    public void setMjv(String mjv) {
        this.mjv = mjv;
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

    /**
     * Stored as given, with no rounding before packing.
     */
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

    public String getMii() {
        return mii;
    }

    public void setMii(String mii) {
        this.mii = mii;
    }
}
