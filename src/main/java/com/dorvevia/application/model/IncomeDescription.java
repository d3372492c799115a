/*
 * Stores one income description row in Realm, keyed by incomeDescriptionId, with its text and an
 * update timestamp kept as a string.
 */
package com.dorvevia.application.model;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class IncomeDescription extends RealmObject {
    @PrimaryKey
    String incomeDescriptionId;
    String description;
    String updatedte;

    public IncomeDescription() {
    }

    /**
     * Returns the primary key written by setIncomeDescriptionId; the getter and setter names
     * differ, so the pair do not share one bean property name.
     */
    public String getIncomeDescriptionIdId() {
        return incomeDescriptionId;
    }

    public void setIncomeDescriptionId(String incomeDescriptionId) {
        this.incomeDescriptionId = incomeDescriptionId;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getUpdateDate() {
        return updatedte;
    }

    public void setUpdateDate(String updatedte) {
        this.updatedte = updatedte;
    }
}
