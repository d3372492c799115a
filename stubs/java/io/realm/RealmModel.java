/*
 * Stand-in for Realm's io.realm.RealmModel (Realm's native library cannot run on the JVM; see Realm.java).
 * The marker of the classes Realm stores.
 */
package io.realm;

public interface RealmModel {
}
