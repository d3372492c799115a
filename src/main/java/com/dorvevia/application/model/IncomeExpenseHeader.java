/*
 * Stores the header of one income or expense order in Realm. The header holds order number,
 * customer, business date, account type, agent, GPS position and creation time. It also carries
 * void and sent flags. No primary key is declared, so nothing stops two headers with the same
 * ordno, and detail lines relate to it only through matching order numbers.
 */
package com.dorvevia.application.model;

import io.realm.RealmObject;

public class IncomeExpenseHeader extends RealmObject{

    String ordno;
    String customerId;
    String bizdte;
    String accountTypeId;
    String mbid;
    String agent;
    /**
     * Both flags default to false, so a freshly built header is neither void nor sent until a
     * setter changes it.
     */
    boolean voidflg;
    boolean sentflg;
    /**
     * GPS longitude and latitude are kept as strings, so they are not range-checked and must be
     * parsed before any numeric use.
     */
    String gpslong;
    String gpslatt;
    String createdtetime;
    public IncomeExpenseHeader() {
    }

    public String getOrdno() {
        return ordno;
    }

    public void setOrdno(String ordno) {
        this.ordno = ordno;
    }

    public String getCustomerId() {
        return customerId;
    }

    public void setCustomerId(String customerId) {
        this.customerId = customerId;
    }

    public String getBizdte() {
        return bizdte;
    }

    public void setBizdte(String bizdte) {
        this.bizdte = bizdte;
    }

    public String getAccountType() {
        return accountTypeId;
    }

    public void setAccountType(String accountTypeId) {
        this.accountTypeId = accountTypeId;
    }

    public String getMbid() {
        return mbid;
    }

    public void setMbid(String mbid) {
        this.mbid = mbid;
    }

    public String getAgent() {
        return agent;
    }

    public void setAgent(String agent) {
        this.agent = agent;
    }

    public boolean isVoidflg() {
        return voidflg;
    }

    public void setVoidflg(boolean voidflg) {
        this.voidflg = voidflg;
    }

    public boolean isSentflg() {
        return sentflg;
    }

    public void setSentflg(boolean sentflg) {
        this.sentflg = sentflg;
    }

    public String getGpslong() {
        return gpslong;
    }

    public void setGpslong(String gpslong) {
        this.gpslong = gpslong;
    }

    public String getGpslatt() {
        return gpslatt;
    }

    public void setGpslatt(String gpslatt) {
        this.gpslatt = gpslatt;
    }

    public String getCreatedtetime() {
        return createdtetime;
    }

    public void setCreatedtetime(String createdtetime) {
        this.createdtetime = createdtetime;
    }

}
