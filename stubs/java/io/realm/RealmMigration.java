/*
 * Stand-in for Realm's io.realm.RealmMigration (see Realm.java). The stand-in keeps no schema and never
 * migrates; the interface is here so that the app's Migration class compiles.
 */
package io.realm;

public interface RealmMigration {

    void migrate(DynamicRealm realm, long oldVersion, long newVersion);
}
