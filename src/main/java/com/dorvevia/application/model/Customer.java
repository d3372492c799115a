/*
 * Holds one customer account record as a Realm object, so instances can be stored in and read back
 * from a Realm database. Every column, including identifiers, amounts and timestamps, is a String.
 * Each accessor only reads or writes one field, with no checking or conversion. customerId is the
 * primary key, and cterm and climit can each be reached through two accessor pairs.
 */
package com.dorvevia.application.model;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class Customer extends RealmObject{
    /**
     * Realm treats this as the primary key. Stored customers must have distinct values, so
     * inserting a second object with the same id fails unless an update-style copy is used. The
     * field is also indexed for lookups.
     */
    @PrimaryKey
    String customerId;
    /**
     * The public accessors use longer names than the stored fields, for example accno is read by
     * getAccountNo and accdesp by getAccountDescription, so the field names and the accessor names
     * do not match one to one.
     */
    String accno;
    String customerName;
    String accdesp;
    String mmdesp;
    String areaId;
    String agentId;
    String acctyp;
    String subacctyp;
    String grpaccno;
    String parentaccno;
    String address;
    String email;
    String website;
    String contactno;
    String contactnme;
    String faxno;
    String cterm;
    /**
     * climit is kept as text, so nothing here validates it or compares it as a number; a caller
     * doing arithmetic must parse it and handle null or unparsable values itself.
     */
    String climit;
    String remark;
    /**
     * atvstatus is a free-form String, and nothing in this class restricts which values it may
     * hold.
     */
    String atvstatus;
    String arsettleby;
    String system;
    String outletid;
    String usercde;
    String revdtetime;
    String createdte;
    String mbcustid;
    String mbid;
    /**
     * sentflg is a String here but a boolean on IncomeExpenseHeader, so code moving the flag
     * between the two must convert it.
     */
    String sentflg;

    /**
     * Realm needs a public no-argument constructor to build instances when it reads results, so
     * removing this stops Customer objects from being loaded.
     */
    public Customer() {
    }

    public String getCustomerId() {
        return customerId;
    }

    public void setCustomerId(String customerId) {
        this.customerId = customerId;
    }

    public String getAccountNo() {
        return accno;
    }

    public void setAccountNo(String accno) {
        this.accno = accno;
    }

    public String getCustomerName() {
        return customerName;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public String getAccountDescription() {
        return accdesp;
    }

    public void setAccountDescription(String accdesp) {
        this.accdesp = accdesp;
    }

    public String getMmDescription() {
        return mmdesp;
    }

    public void setMmDescription(String mmdesp) {
        this.mmdesp = mmdesp;
    }

    public String getArea() {
        return areaId;
    }

    public void setArea(String areaId) {
        this.areaId = areaId;
    }

    public String getAgent() {
        return agentId;
    }

    public void setAgent(String agentId) {
        this.agentId = agentId;
    }

    public String getAccountType() {
        return acctyp;
    }

    public void setAccountType(String acctyp) {
        this.acctyp = acctyp;
    }

    public String getSubAccountType() {
        return subacctyp;
    }

    public void setSubAccountType(String subacctyp) {
        this.subacctyp = subacctyp;
    }

    public String getGroupAccountNo() {
        return grpaccno;
    }

    public void setGroupAccountNo(String grpaccno) {
        this.grpaccno = grpaccno;
    }

    public String getParentAccountNo() {
        return parentaccno;
    }

    public void setParentAccountNo(String parentaccno) {
        this.parentaccno = parentaccno;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getWebsite() {
        return website;
    }

    public void setWebsite(String website) {
        this.website = website;
    }

    public String getContactNo() {
        return contactno;
    }

    public void setContactNo(String contactno) {
        this.contactno = contactno;
    }

    public String getContactName() {
        return contactnme;
    }

    public void setContactName(String contactnme) {
        this.contactnme = contactnme;
    }

    public String getFaxNo() {
        return faxno;
    }

    public void setFaxNo(String faxno) {
        this.faxno = faxno;
    }

    /**
     * getcTerm/setcTerm and getCterm/setCterm further down read and write the same cterm field, so
     * a change made through one pair is seen by the other.
     */
    public String getcTerm() {
        return cterm;
    }

    public void setcTerm(String cterm) {
        this.cterm = cterm;
    }

    /**
     * getcLimit/setcLimit and getClimit/setClimit both act on the same climit field, so either
     * pair may be used interchangeably.
     */
    public String getcLimit() {
        return climit;
    }

    public void setcLimit(String climit) {
        this.climit = climit;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getActiveStatus() {
        return atvstatus;
    }

    public void setActiveStatus(String atvstatus) {
        this.atvstatus = atvstatus;
    }

    public String getaRsettleBy() {
        return arsettleby;
    }

    public void setaRsettleBy(String arsettleby) {
        this.arsettleby = arsettleby;
    }

    public String getSystem() {
        return system;
    }

    public void setSystem(String system) {
        this.system = system;
    }

    public String getOutletId() {
        return outletid;
    }

    public void setOutletId(String outletid) {
        this.outletid = outletid;
    }

    public String getUserCode() {
        return usercde;
    }

    public void setUserCode(String usercde) {
        this.usercde = usercde;
    }

    /**
     * revdtetime and createdte are plain strings in whatever format the caller writes, so ordering
     * them sorts text, not time.
     */
    public String getRevDateTime() {
        return revdtetime;
    }

    public void setRevDateTime(String revdtetime) {
        this.revdtetime = revdtetime;
    }

    public String getCterm() {
        return cterm;
    }

    public void setCterm(String cterm) {
        this.cterm = cterm;
    }

    public String getClimit() {
        return climit;
    }

    public void setClimit(String climit) {
        this.climit = climit;
    }

    public String getCreatedte() {
        return createdte;
    }

    public void setCreatedte(String createdte) {
        this.createdte = createdte;
    }

    public String getMbcustid() {
        return mbcustid;
    }

    public void setMbcustid(String mbcustid) {
        this.mbcustid = mbcustid;
    }

    public String getMbid() {
        return mbid;
    }

    public void setMbid(String mbid) {
        this.mbid = mbid;
    }

    public String getSentflg() {
        return sentflg;
    }

    public void setSentflg(String sentflg) {
        this.sentflg = sentflg;
    }
}
