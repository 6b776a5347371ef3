/*
 * Holds one coupon-detail record as plain mutable fields, with a getter and setter for each and no
 * other logic. Nothing here validates or derives a value: each setter stores its argument as given
 * and each getter returns what was stored. An unset int therefore reads as 0, an unset double as
 * 0.0 and an unset String as null.
 */
package com.melvimex.comm.entity;

public class CouponsDetailsBean{
	
	/**
	 * Stored as a raw int with no range or allowed values enforced here, so callers decide what
	 * each number means.
	 */
	private int redeemCodeSta;
	private String odr;
	private String groupImg;
	private String groupTitle;
	private String groupIntroduce;
	private String groupCut;
	/**
	 * Kept as a String while id, pid and myid below are ints, so comparing groupId with those
	 * needs an explicit conversion, and a value such as "12" and the int 12 are not equal as they
	 * stand.
	 */
	private String groupId;
	private int groupIn;
	private String mii;
	private int cnu;
	private int cnt;
	/**
	 * The accessors keep the underscore, as getHas_pj and setHas_pj, so any code that maps fields
	 * by accessor name must use that exact spelling.
	 */
	private int has_pj;
    private int myid;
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
     * prs and newPrice are plain doubles with no rounding or currency handling here; a sum such as
     * 0.1 + 0.2 is held as 0.30000000000000004, so display code must format it.
     */
    private double prs;
    private double newPrice;
    private String mia;
    private String mid;
    private String mip;
    /**
     * dueSoon and isNew are ints rather than booleans, so any value, not only 0 or 1, is kept as
     * passed and callers must agree on which values count as set.
     */
    private int dueSoon;
    private int isNew;
    private int ste;
    private String mim;
    private String tip;
    
    private String cmt;
	public int getRedeemCodeSta() {
		return redeemCodeSta;
	}
	public void setRedeemCodeSta(int redeemCodeSta) {
		this.redeemCodeSta = redeemCodeSta;
	}
	public double getNewPrice() {
		return newPrice;
	}
	public void setNewPrice(double newPrice) {
		this.newPrice = newPrice;
	}
	public String getGroupImg() {
		return groupImg;
	}
	public void setGroupImg(String groupImg) {
		this.groupImg = groupImg;
	}
	public String getGroupTitle() {
		return groupTitle;
	}
	public void setGroupTitle(String groupTitle) {
		this.groupTitle = groupTitle;
	}
	public String getGroupIntroduce() {
		return groupIntroduce;
	}
	public void setGroupIntroduce(String groupIntroduce) {
		this.groupIntroduce = groupIntroduce;
	}
	public String getGroupCut() {
		return groupCut;
	}
	public void setGroupCut(String groupCut) {
		this.groupCut = groupCut;
	}
	public String getGroupId() {
		return groupId;
	}
	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}
	public int getGroupIn() {
		return groupIn;
	}
	public void setGroupIn(int groupIn) {
		this.groupIn = groupIn;
	}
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
	public int getMyid() {
		return myid;
	}
	public void setMyid(int myid) {
		this.myid = myid;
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
	/**
	 * odr is declared near the top of the fields but its accessors sit here; accessor order does
	 * not follow field order, so search by name when changing a field.
	 */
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
	public String getMim() {
		return mim;
	}
	public void setMim(String mim) {
		this.mim = mim;
	}
	public String getTip() {
		return tip;
	}
	public void setTip(String tip) {
		this.tip = tip;
	}
	public String getCmt() {
		return cmt;
	}
	public void setCmt(String cmt) {
		this.cmt = cmt;
	}
	public int getHas_pj() {
		return has_pj;
	}
	public void setHas_pj(int has_pj) {
		this.has_pj = has_pj;
	}

    
}
