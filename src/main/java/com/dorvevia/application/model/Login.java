/*
 * Stores one login event in Realm: the mobile id, the agent id, the position as latitude and
 * longitude strings, and a creation date string. With no primary key, every save adds a new row
 * rather than replacing an earlier login.
 */
package com.dorvevia.application.model;

import io.realm.RealmObject;

public class Login extends RealmObject {
    String mobileId;
    String agentId;
    /**
     * Coordinates are free text, so nothing here checks their range or format.
     */
    String lattitute;
    String longgitute;
    String createdate;

    public Login() {
    }

    public String getMobileId() {
        return mobileId;
    }

    public void setMobileId(String mobileId) {
        this.mobileId = mobileId;
    }

    public String getAgentId() {
        return agentId;
    }

    public void setAgentId(String agentId) {
        this.agentId = agentId;
    }

    public String getLonggitute() {
        return longgitute;
    }

    public void setLonggitute(String longgitute) {
        this.longgitute = longgitute;
    }

    public String getLattitute() {
        return lattitute;
    }

    public void setLattitute(String lattitute) {
        this.lattitute = lattitute;
    }

    public String getCreatedate() {
        return createdate;
    }

    public void setCreatedate(String createdate) {
        this.createdate = createdate;
    }
}
