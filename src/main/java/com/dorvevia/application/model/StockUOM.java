/*
 * Stores one unit-of-measure row for an item as a Realm object keyed by uomId. It holds the unit
 * code, line number, rate, quantities, selling price and update date, all as Strings passed
 * through unchanged.
 */
package com.dorvevia.application.model;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class StockUOM extends RealmObject {
    @PrimaryKey
    String uomId;
    /**
     * itemId is a plain String, not a Realm link, so nothing here checks that a matching item
     * exists.
     */
    String itemId;
    String uomcde;
    /**
     * The stored field names LineNo and SellingPrice start with a capital letter, and Realm
     * queries must match that exactly.
     */
    String LineNo;
    String uomrate;
    String quantity;
    String minimumQuantity;
    String SellingPrice;
    String updatedte;

    public String getUomId() {
        return uomId;
    }

    public void setUomId(String uomId) {
        this.uomId = uomId;
    }

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public String getUomcde() {
        return uomcde;
    }

    public void setUomcde(String uomcde) {
        this.uomcde = uomcde;
    }

    public String getLineNo() {
        return LineNo;
    }

    /**
     * The setter assigns without this because the parameter lineNo differs in case from the field.
     */
    public void setLineNo(String lineNo) {
        LineNo = lineNo;
    }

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
        return SellingPrice;
    }

    public void setSellingPrice(String sellingPrice) {
        SellingPrice = sellingPrice;
    }


    public String getUpdateDate() {
        return updatedte;
    }

    public void setUpdateDate(String updatedte) {
        this.updatedte = updatedte;
    }
}
