/*
 * Realm model for an area keyed by areaId. The accessors are named getDescription and
 * getUpdateDate, but Realm queries must use the stored field names desp and updatedte.
 */
package com.dorvevia.application.model;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class Area extends RealmObject {
    @PrimaryKey
    String areaId;
    String desp;
    String updatedte;

    public String getAreaId() {
        return areaId;
    }

    public void setAreaId(String areaId) {
        this.areaId = areaId;
    }

    public String getDescription() {
        return desp;
    }

    public void setDescription(String desp) {
        this.desp = desp;
    }

    public String getUpdateDate() {
        return updatedte;
    }

    public void setUpdateDate(String updatedte) {
        this.updatedte = updatedte;
    }
}
