package com.dorvevia.application.controller;

import io.realm.Realm;

/**
 * Gives the app's Realm: the default instance, the same store as Realm.getDefaultInstance().
 */
public class RealmController {

    private final Realm realm;

    private RealmController(Application application) {
        realm = Realm.getDefaultInstance();
    }

    public static RealmController with(Application application) {
        return new RealmController(application);
    }

    public Realm getRealm() {
        return realm;
    }
}
