/*
 * Stand-in for Realm's io.realm.RealmObject (Realm's native library cannot run on the JVM; see Realm.java).
 * A stored object is the model instance itself: it knows its Realm and whether its row was deleted.
 */
package io.realm;

public abstract class RealmObject implements RealmModel {

    // The Realm holding this object as a row; null while the object is not stored.
    transient Realm owner;
    // True once the row is deleted (the object is no longer valid).
    transient boolean removed;

    public final void deleteFromRealm() {
        if (owner == null) {
            throw new IllegalArgumentException("Object not managed by Realm, so it cannot be removed.");
        }
        if (removed) {
            throw new IllegalStateException("Object malformed: missing object in Realm. Make sure to instantiate RealmObjects with Realm.createObject()");
        }
        owner.remove(this);
    }
}
