/*
 * Realm model for a category keyed by categoryId. Its text is stored in a field named description,
 * unlike Area's desp, and getUpdateDate maps to the updatedte field that queries must use.
 */
package com.dorvevia.application.model;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class Category extends RealmObject {
    @PrimaryKey
    String categoryId;
    String description;
    String updatedte;

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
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
