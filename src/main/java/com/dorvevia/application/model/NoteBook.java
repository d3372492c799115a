/*
 * Defines a Realm-persisted note record keyed by a unique string id. Plain string getters and
 * setters cover its owner ids, text and creation date.
 */
package com.dorvevia.application.model;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class NoteBook extends RealmObject {

    /**
     * Realm queries and the schema use the field name dailynoteId, even though the accessors call
     * it the notebook id; no two stored notes may share this value.
     */
    @PrimaryKey
    String dailynoteId;
    String mobileId;
    String agentId;
    String description;
    String createDate;

    public String getNoteBookId() {
        return dailynoteId;
    }

    public void setNoteBookId(String noteBookId) {
        this.dailynoteId = noteBookId;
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

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }
}
