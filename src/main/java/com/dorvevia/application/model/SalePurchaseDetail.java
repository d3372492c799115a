/*
 * Holds one line of an order as a Realm object: item ids, unit, price, quantity, discount, a void
 * flag and a business date, exposed through plain getters and setters. The class declares no
 * primary key, so Realm will store two identical lines as separate rows.
 */
package com.dorvevia.application.model;

import io.realm.RealmObject;

public class SalePurchaseDetail extends RealmObject {

    /**
     * The order number and line number are plain strings, so sorting them in Realm compares text,
     * not numbers: "10" comes before "9".
     */
    String orderNO;
    String orderLineNo;
    String mbid;
    String itemId;
    String itemSubId;
    String itemUOM;
    /**
     * Price, quantity and discount are float, so sums over many lines can pick up small rounding
     * errors.
     */
    float itemPrice;
    float itemQuqantity;
    float itemDiscount;
    boolean voidflg;
    String bizdte;

    public String getOrderNO() {
        return orderNO;
    }

    public void setOrderNO(String orderNO) {
        this.orderNO = orderNO;
    }

    public String getOrderLineNo() {
        return orderLineNo;
    }

    public void setOrderLineNo(String orderLineNo) {
        this.orderLineNo = orderLineNo;
    }

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public String getItemSubId() {
        return itemSubId;
    }

    public void setItemSubId(String itemSubId) {
        this.itemSubId = itemSubId;
    }

    public String getItemUOM() {
        return itemUOM;
    }

    public void setItemUOM(String itemUOM) {
        this.itemUOM = itemUOM;
    }

    public float getItemPrice() {
        return itemPrice;
    }

    public void setItemPrice(float itemPrice) {
        this.itemPrice = itemPrice;
    }

    public float getItemQuqantity() {
        return itemQuqantity;
    }

    public void setItemQuqantity(float itemQuqantity) {
        this.itemQuqantity = itemQuqantity;
    }

    public float getItemDiscount() {
        return itemDiscount;
    }

    public void setItemDiscount(float itemDiscount) {
        this.itemDiscount = itemDiscount;
    }

    public boolean isVoidflg() {
        return voidflg;
    }

    public void setVoidflg(boolean voidflg) {
        this.voidflg = voidflg;
    }

    public String getMbid() {
        return mbid;
    }

    public void setMbid(String mbid) {
        this.mbid = mbid;
    }

    public String getBizdte() {
        return bizdte;
    }

    public void setBizdte(String bizdte) {
        this.bizdte = bizdte;
    }
}
