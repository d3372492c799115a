/*
 * Holds the header of an order as a Realm object: order number, business date, customer and
 * account ids, bill-level discount, agent, send and void flags, GPS position and creation time.
 * The getters and setters only read or write fields, and no method checks or derives any value.
 * Like the detail lines, it has no primary key, so nothing stops two headers from sharing an
 * ordno.
 */
package com.dorvevia.application.model;

import io.realm.RealmObject;

public class SalePurchaseHeader extends RealmObject {
    String ordno;
    String bizdte;
    String customerId;
    String accountTypeId;
    /**
     * The bill discount is stored both as a percentage and as an amount, and the class does not
     * keep them in step, so a caller that sets one must handle the other.
     */
    float billdiscperc;
    float billdiscamt;
    /**
     * Unlike voidflg and sentflg, the cash-sale flag is a String, so its meaning depends on the
     * text callers store.
     */
    String cashsaleflg;
    String mbid;
    String agent;
    boolean voidflg;
    boolean sentflg;
    /**
     * Coordinates are kept as text, so any numeric use needs parsing by the caller.
     */
    String gpslong;
    String gpslatt;
    String createdtetime;

    public String getOrdno() {
        return ordno;
    }

    public void setOrdno(String ordno) {
        this.ordno = ordno;
    }

    public String getBizdte() {
        return bizdte;
    }

    public void setBizdte(String bizdte) {
        this.bizdte = bizdte;
    }

    public String getCustomerId() {
        return customerId;
    }

    public void setAccountTypeId(String accountTypeId) {
        this.accountTypeId = accountTypeId;
    }

    public String getAccountTypeId() {
        return accountTypeId;
    }

    public void setCustomerId(String customerId) {
        this.customerId = customerId;
    }

    public float getBilldiscperc() {
        return billdiscperc;
    }

    public void setBilldiscperc(float billdiscperc) {
        this.billdiscperc = billdiscperc;
    }

    public float getBilldiscamt() {
        return billdiscamt;
    }

    public void setBilldiscamt(float billdiscamt) {
        this.billdiscamt = billdiscamt;
    }

    public String getCashsaleflg() {
        return cashsaleflg;
    }

    public void setCashsaleflg(String cashsaleflg) {
        this.cashsaleflg = cashsaleflg;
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
