/*
 * Realm migration that adds a String field cashsaleflg to IncomeExpenseHeader when upgrading from
 * schema version 0; any other starting version changes nothing.
 */
package com.dorvevia.application.controller;

import io.realm.DynamicRealm;
import io.realm.RealmMigration;
import io.realm.RealmSchema;

public class Migration  implements RealmMigration {
    @Override
    public void migrate(DynamicRealm realm, long oldVersion, long newVersion) {
        // Migrate from version 0
        RealmSchema schema = realm.getSchema();
        if (oldVersion == 0) {
            schema.get("IncomeExpenseHeader")
                    .addField("cashsaleflg",String.class);
               }

    }
}
