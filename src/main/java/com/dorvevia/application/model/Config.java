/*
 * Realm model holding settings as Strings: the last customer id and last order number, last-sync
 * values for agents, areas, customers, stock and stock UOM, customer, price-change and discount
 * control values, a keep-data-for-N-days value and a base URL. It has no primary key, so nothing
 * in this class stops several Config rows from existing; callers decide which row is read. On
 * managed objects Realm serves values through the getters and setters, so those should be used
 * instead of the public fields.
 */
package com.dorvevia.application.model;

import io.realm.RealmObject;

public class Config extends RealmObject {

    /**
     * Ids and numbers kept here are Strings; parsing and format are left to callers.
     */
    public String lastCustomerId;
    public String lastOrderNo;
    /**
     * Each LastSync field is a String with no parsing here, so its format is whatever the writer
     * stores, and it stays null until first set.
     */
    public String agentLastSync;
    public String areaLastSync;
    public String customerLastSync;
    public String stockLastSync;
    public String stockUOMLastSync;
    public String customerControlPrivate;
    public String priceChangeControlPrivate;
    public String discountControlPrivate;
    /**
     * This is a String, so a day count must be parsed by the caller before use.
     */
    public String keepDataForNDaysPrivate;
    public String baseURLPrivate;

    public String getLastCustomerId() {
        return lastCustomerId;
    }

    public void setLastCustomerId(String lastCustomerId) {
        this.lastCustomerId = lastCustomerId;
    }

    public String getLastOrderNo() {
        return lastOrderNo;
    }

    public void setLastOrderNo(String lastOrderNo) {
        this.lastOrderNo = lastOrderNo;
    }

    public String getAgentLastSync() {
        return agentLastSync;
    }

    public void setAgentLastSync(String agentLastSync) {
        this.agentLastSync = agentLastSync;
    }

    public String getAreaLastSync() {
        return areaLastSync;
    }

    public void setAreaLastSync(String areaLastSync) {
        this.areaLastSync = areaLastSync;
    }

    public String getCustomerLastSync() {
        return customerLastSync;
    }

    public void setCustomerLastSync(String customerLastSync) {
        this.customerLastSync = customerLastSync;
    }

    public String getStockLastSync() {
        return stockLastSync;
    }

    public void setStockLastSync(String stockLastSync) {
        this.stockLastSync = stockLastSync;
    }

    public String getStockUOMLastSync() {
        return stockUOMLastSync;
    }

    public void setStockUOMLastSync(String stockUOMLastSync) {
        this.stockUOMLastSync = stockUOMLastSync;
    }

    public String getCustomerControlPrivate() {
        return customerControlPrivate;
    }

    public void setCustomerControlPrivate(String customerControlPrivate) {
        this.customerControlPrivate = customerControlPrivate;
    }

    public String getPriceChangeControlPrivate() {
        return priceChangeControlPrivate;
    }

    public void setPriceChangeControlPrivate(String priceChangeControlPrivate) {
        this.priceChangeControlPrivate = priceChangeControlPrivate;
    }

    public String getDiscountControlPrivate() {
        return discountControlPrivate;
    }

    public void setDiscountControlPrivate(String discountControlPrivate) {
        this.discountControlPrivate = discountControlPrivate;
    }

    public String getKeepDataForNDaysPrivate() {
        return keepDataForNDaysPrivate;
    }

    public void setKeepDataForNDaysPrivate(String keepDataForNDaysPrivate) {
        this.keepDataForNDaysPrivate = keepDataForNDaysPrivate;
    }

    public String getBaseURLPrivate() {
        return baseURLPrivate;
    }

    public void setBaseURLPrivate(String baseURLPrivate) {
        this.baseURLPrivate = baseURLPrivate;
    }
}
