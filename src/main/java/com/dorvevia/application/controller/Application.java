/*
 * Process-wide Application subclass that sets the default Realm configuration at startup. It holds
 * static state shared across screens, such as the Realm handle and progress flags, and declares a
 * ProcessListener for begin, end and error callbacks.
 */
package com.dorvevia.application.controller;

import android.content.Context;

import com.dorvevia.application.model.ObjectRelationMapping;

import io.realm.Realm;
import io.realm.RealmConfiguration;

public class Application extends android.app.Application {


    public static Realm realm;
    public static int showingProgressCount=0;

    public static String serverResponse = "";
    public static boolean showingProgress=false;
    public static ProcessListener processListener;
    public static  boolean isrealmupdate=false;
    public static String dateTime = "";


    public interface ProcessListener{
        void ProcessBegin();
        void ProcessEnd();
        void ProcessError();
    }
    public static boolean getAuthentication(Context context,String credentials){
        return ObjectRelationMapping.getAgentLogin(context, credentials);
    }
    public Application() {
    }

    /**
     * Any failure while opening Realm is swallowed and recorded only by setting isrealmupdate.
     */
    public  Application(Context context) {
        try {
            Realm.init(context);
            realm = Realm.getDefaultInstance();
            // The handle from getDefaultInstance is replaced at once by the one RealmController
            // returns.
            realm = RealmController.with(this).getRealm();
        }catch (Exception ex){
            isrealmupdate=true;
        }

    }

    /**
     * The config uses schema version 0 and deletes the stored file whenever its schema no longer
     * matches, so model changes drop local data instead of migrating it.
     */
    @Override
    public void onCreate() {
        super.onCreate();

        // Initialize Realm
        Realm.init(this);

        // Create a new config
        RealmConfiguration config = new RealmConfiguration.Builder()
                .name("default.realm")
                .schemaVersion(0)
                .deleteRealmIfMigrationNeeded()
                .build();
        // Set the config as default
        Realm.setDefaultConfiguration(config);}

}
