/*
 * Stand-in for Realm's io.realm.RealmSchema (see Realm.java and DynamicRealm.java): the classes of a
 * schema by name.
 */
package io.realm;

import java.util.HashMap;
import java.util.Map;

public class RealmSchema {

    private final Map<String, RealmObjectSchema> classes = new HashMap<>();

    RealmSchema() {
    }

    // The schema of the named class, or null when the schema has no such class.
    public RealmObjectSchema get(String className) {
        return classes.get(className);
    }
}
