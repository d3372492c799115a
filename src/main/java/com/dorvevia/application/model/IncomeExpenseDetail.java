/*
 * Stores one line of an income or expense order in Realm. Each line carries its order number and
 * line number as plain strings, plus item, category, price, quantity and a void flag. No primary
 * key or Realm link to a header is declared, so a line is grouped with its order only by matching
 * orderNO values, and saving the same line twice stores two rows.
 */
package com.dorvevia.application.model;

import io.realm.RealmObject;

public class IncomeExpenseDetail extends RealmObject{
    String orderNO;
    String orderLineNo;
    String itemId;
    String categoryId;
    /**
     * Price and quantity are floats, so decimal values such as 0.1 are held only approximately,
     * and any total computed from them inherits that rounding.
     */
    float itemPrice;
    float itemQuqantity;
    String description;
    /**
     * voidflg defaults to false, so a new line counts as not void until setVoidflg(true) is
     * called.
     */
    boolean voidflg;
    String mbid;
    String bizdte;

    public IncomeExpenseDetail() {
    }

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

    public String getItemCategory() {
        return categoryId;
    }

    public void setItemCategory(String categoryId) {
        this.categoryId = categoryId;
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

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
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
