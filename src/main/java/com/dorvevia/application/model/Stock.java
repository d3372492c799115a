/*
 * Stores one stock item as a Realm object keyed by a unique itemId. It holds a barcode,
 * description, category, base unit, unit rate, on-hand and minimum quantities, selling and buying
 * prices and an update date. Every value, numeric ones included, is a String, and the accessors
 * pass values through unchanged, so callers must parse and format them.
 */
package com.dorvevia.application.model;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class Stock extends RealmObject {
    /**
     * As the primary key, itemId must be unique among stored Stock rows.
     */
    @PrimaryKey
    String itemId;
    String parentId;
    String barcodeNumber;
    String description;
    String categoryId;
    String baseUnit;
    String uomrate;
    /**
     * Quantities and prices compare as text in Realm sorts and filters, so "100" sorts before
     * "20".
     */
    String quantity;
    String minimumQuantity;
    String sellingPrice;
    String buyingPrice;
    String updatedte;

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public String getBarcodeNumber() {
        return barcodeNumber;
    }

    public void setBarcodeNumber(String barcodeNumber) {
        this.barcodeNumber = barcodeNumber;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public String getBaseUnit() {
        return baseUnit;
    }

    public void setBaseUnit(String baseUnit) {
        this.baseUnit = baseUnit;
    }

    /**
     * The accessor name UomRate maps to the lowercase field uomrate, which is the name Realm
     * queries must use.
     */
    public String getUomRate() {
        return uomrate;
    }

    public void setUomRate(String uomRate) {
        this.uomrate = uomRate;
    }

    public String getQuantity() {
        return quantity;
    }

    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }

    public String getMinimumQuantity() {
        return minimumQuantity;
    }

    public void setMinimumQuantity(String minimumQuantity) {
        this.minimumQuantity = minimumQuantity;
    }

    public String getSellingPrice() {
        return sellingPrice;
    }

    public void setSellingPrice(String sellingPrice) {
        this.sellingPrice = sellingPrice;
    }

    public String getBuyingPrice() {
        return buyingPrice;
    }

    public void setBuyingPrice(String buyingPrice) {
        this.buyingPrice = buyingPrice;
    }

    /**
     * Likewise, the stored field is updatedte, not updateDate.
     */
    public String getUpdateDate() {
        return updatedte;
    }

    public void setUpdateDate(String updatedte) {
        this.updatedte = updatedte;
    }
}
