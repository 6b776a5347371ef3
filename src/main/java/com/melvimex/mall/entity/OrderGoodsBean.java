/*
 * A bean for an order's goods list with one nested item type, read and written through plain
 * getters and setters so that fastjson maps JSON keys such as good_id onto matching properties. An
 * item's unset ints read 0, while its strings and imgList read null, so readers must handle null
 * for any key the JSON lacks.
 */
package com.melvimex.mall.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * An order's goods, as utils/Tools.getCmt writes them into the order's cmt (Base64 JSON, parsed
 * with fastjson). oid, imgList, evaluate and fen are filled in on the client for an evaluation.
 */
public class OrderGoodsBean {
    /**
     * Starts as an empty list, but setGoods stores whatever it is given, null included, and
     * getGoods returns the stored list itself.
     */
    private List<OrderGoodsItem> goods = new ArrayList<>();

    public List<OrderGoodsItem> getGoods() {
        return goods;
    }

    public void setGoods(List<OrderGoodsItem> goods) {
        this.goods = goods;
    }

    public static class OrderGoodsItem {
        private String good_id;
        private int psfs;
        private String img;
        private String name;
        private String ztd_nme;
        private String ztd_adr;
        private String ztsj;
        private String current_price;
        private String thhm;
        private int cnt;
        private int oid;
        /**
         * An ArrayList, so callers can add picked images to the list that getImgList returns; it
         * stays null until setImgList is called.
         */
        private ArrayList<String> imgList;
        private String evaluate;
        /**
         * fen, oid and the other ints read 0 when absent, which callers cannot tell apart from a
         * sent 0.
         */
        private int fen;

        public String getGood_id() { return good_id; }
        public void setGood_id(String good_id) { this.good_id = good_id; }
        public int getPsfs() { return psfs; }
        public void setPsfs(int psfs) { this.psfs = psfs; }
        public String getImg() { return img; }
        public void setImg(String img) { this.img = img; }
        public String getName() { return name; }
        public void setName(String name) { this.name = name; }
        public String getZtd_nme() { return ztd_nme; }
        public void setZtd_nme(String ztd_nme) { this.ztd_nme = ztd_nme; }
        public String getZtd_adr() { return ztd_adr; }
        public void setZtd_adr(String ztd_adr) { this.ztd_adr = ztd_adr; }
        public String getZtsj() { return ztsj; }
        public void setZtsj(String ztsj) { this.ztsj = ztsj; }
        public String getCurrent_price() { return current_price; }
        public void setCurrent_price(String current_price) { this.current_price = current_price; }
        public String getThhm() { return thhm; }
        public void setThhm(String thhm) { this.thhm = thhm; }
        public int getCnt() { return cnt; }
        public void setCnt(int cnt) { this.cnt = cnt; }
        public int getOid() { return oid; }
        public void setOid(int oid) { this.oid = oid; }
        public ArrayList<String> getImgList() { return imgList; }
        public void setImgList(ArrayList<String> imgList) { this.imgList = imgList; }
        public String getEvaluate() { return evaluate; }
        public void setEvaluate(String evaluate) { this.evaluate = evaluate; }
        public int getFen() { return fen; }
        public void setFen(int fen) { this.fen = fen; }
    }
}
