/*
 * Stand-in for Realm's io.realm.DynamicRealm (see Realm.java). Only the schema access a RealmMigration
 * uses; the stand-in never migrates, so nothing makes one outside this package.
 */
package io.realm;

public class DynamicRealm {

    private final RealmSchema schema;

    DynamicRealm(RealmSchema schema) {
        this.schema = schema;
    }

    public RealmSchema getSchema() {
        return schema;
    }
}
