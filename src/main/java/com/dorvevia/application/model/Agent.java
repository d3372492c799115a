/*
 * Realm model for an agent record, with every value, updatedte included, stored as a String. On a
 * managed object, Realm's proxy serves these getters and setters from the database, so code should
 * go through them rather than the package-private fields.
 */
package com.dorvevia.application.model;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class Agent extends RealmObject {
    /**
     * Realm keeps agentid unique: copyToRealm with an existing id throws, while
     * copyToRealmOrUpdate overwrites that row.
     */
    @PrimaryKey
    String agentid;
    String desp;
    String password;
    String mbid;
    String privatekey;
    String updatedte;

    public String getAgentid() {
        return agentid;
    }

    public void setAgentid(String agentid) {
        this.agentid = agentid;
    }

    public String getDesp() {
        return desp;
    }

    public void setDesp(String desp) {
        this.desp = desp;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getMbid() {
        return mbid;
    }

    public void setMbid(String mbid) {
        this.mbid = mbid;
    }

    public String getPrivatekey() {
        return privatekey;
    }

    public void setPrivatekey(String privatekey) {
        this.privatekey = privatekey;
    }

    public String getUpdatedte() {
        return updatedte;
    }

    public void setUpdatedte(String updatedte) {
        this.updatedte = updatedte;
    }
}
