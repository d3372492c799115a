/*
 * Stand-in for Realm's io.realm.RealmConfiguration (Realm's native library cannot run on the JVM; see
 * Realm.java). A configuration names the file of a Realm: <files dir of the app>/<name>.
 * The stand-in keeps no schema, so there is never a migration: schemaVersion and
 * deleteRealmIfMigrationNeeded are checked and accepted but change nothing.
 */
package io.realm;

import java.io.File;

public class RealmConfiguration {

    private final File file;

    private RealmConfiguration(Builder builder) {
        file = new File(builder.directory, builder.name);
    }

    String getPath() {
        return file.getAbsolutePath();
    }

    public static class Builder {

        private final File directory;
        private String name = Realm.DEFAULT_REALM_NAME;

        // The app's files dir, as given to Realm.init(Context).
        public Builder() {
            directory = Realm.getApplicationFilesDir();
        }

        public Builder name(String filename) {
            if (filename == null || filename.isEmpty()) {
                throw new IllegalArgumentException("A non-empty filename must be provided");
            }
            name = filename;
            return this;
        }

        public Builder schemaVersion(long schemaVersion) {
            if (schemaVersion < 0) {
                throw new IllegalArgumentException("Realm schema version numbers must be 0 (zero) or higher. Yours was: " + schemaVersion);
            }
            return this;
        }

        public Builder deleteRealmIfMigrationNeeded() {
            return this;
        }

        public RealmConfiguration build() {
            return new RealmConfiguration(this);
        }
    }
}
