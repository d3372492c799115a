package com.dorvevia.application.view;

import android.content.Context;
import android.util.Log;

import com.dorvevia.application.Utilities.Utilities;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import io.realm.Realm;

/**
 * Copies the Realm store file to a backup folder, and puts a backup file back in its place.
 */
public class RealmBackupRestore {

    private static final String TAG = "RealmBackupRestore";

    public RealmBackupRestore() {
    }

    /**
     * Writes a copy of the store file into dirPath as SmallBusiness_<stamp>.realm, the same name
     * pattern as the CSV export next to it. A failure is thrown to the caller, which shows
     * "Backup failed".
     */
    public void backup(Context context, Realm realm, String dirPath, String stamp) throws IOException {
        File source = new File(realm.getPath());
        File target = new File(dirPath + "/", "SmallBusiness_" + stamp + ".realm");
        copyFile(source, target);
        Log.d(TAG, "Backup written to " + target.getPath());
    }

    /**
     * Replaces the store file with the backup at filePath. The data is read from the file at the
     * next start; the caller logs out right after this returns. The backup is first copied next
     * to the store and then renamed over it, so a failed copy leaves the store as it was. The
     * caller has no try/catch, so a failure is only logged.
     */
    public void restore(Context context, Realm realm, String filePath) {
        File store = new File(realm.getPath());
        File temp = new File(store.getPath() + ".restore");
        try {
            copyFile(new File(filePath), temp);
            if (!temp.renameTo(store)) {
                copyFile(temp, store);
                temp.delete();
            }
            Log.d(TAG, "Restored " + filePath + " to " + store.getPath());
        } catch (IOException ex) {
            temp.delete();
            Log.e(TAG, "Restore failed: " + ex.getMessage());
        }
    }

    private static void copyFile(File source, File target) throws IOException {
        Utilities.copyToFile(new FileInputStream(source), target);
    }
}
