package com.melvimex.user.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * What an order holds (the JSON an order's cmt carries, Base64-encoded): its goods, the goods'
 * price, freight, discount, the buyer's remarks and the delivery address.
 */
public class OrderGoodsBean {

    private List<OrderGoodsItem> goods = new ArrayList<>();
    private double price;
    private double freight;
    private double discount;
    private String remarks;
    private Address address;

    public List<OrderGoodsItem> getGoods() {
        return goods;
    }

    /**
     * The goods, each marked with the order they belong to.
     */
    public List<OrderGoodsItem> getGoods(String orderId) {
        for (OrderGoodsItem item : goods) {
            item.setOrderId(orderId);
        }
        return goods;
    }

    public void setGoods(List<OrderGoodsItem> goods) {
        this.goods = goods;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public double getFreight() {
        return freight;
    }

    public void setFreight(double freight) {
        this.freight = freight;
    }

    public double getDiscount() {
        return discount;
    }

    public void setDiscount(double discount) {
        this.discount = discount;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public Address getAddress() {
        return address;
    }

    public void setAddress(Address address) {
        this.address = address;
    }

    /**
     * One of the goods: [psfs] 0 delivered, 1 picked up.
     */
    public static class OrderGoodsItem {
        private String img;
        private String name;
        private int cnt;
        private double current_price;
        private int psfs;
        private String orderId;

        public String getImg() {
            return img;
        }

        public void setImg(String img) {
            this.img = img;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getCnt() {
            return cnt;
        }

        public void setCnt(int cnt) {
            this.cnt = cnt;
        }

        public double getCurrent_price() {
            return current_price;
        }

        public void setCurrent_price(double current_price) {
            this.current_price = current_price;
        }

        public int getPsfs() {
            return psfs;
        }

        public void setPsfs(int psfs) {
            this.psfs = psfs;
        }

        public String getOrderId() {
            return orderId;
        }

        public void setOrderId(String orderId) {
            this.orderId = orderId;
        }
    }

    public static class Address {
        private String adr;
        private String nme;
        private String phe;

        public String getAdr() {
            return adr;
        }

        public void setAdr(String adr) {
            this.adr = adr;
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
    }
}
