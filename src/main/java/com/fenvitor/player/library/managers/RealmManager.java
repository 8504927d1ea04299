package com.fenvitor.player.library.managers;

import android.content.Context;

import io.realm.Realm;

/**
 * Gives out the app's Realm; setContext must run before the first getDefaultInstance.
 */
public class RealmManager {
    private static final RealmManager instance = new RealmManager();

    public static RealmManager getInstance() {
        return instance;
    }

    public void setContext(Context context) {
        Realm.init(context);
    }

    public Realm getDefaultInstance() {
        return Realm.getDefaultInstance();
    }
}
