/*
 * Builds, from the Application, the values Retrofit clients share: a disk cache in the app's cache
 * directory, the application id from resources, and a user agent made of that id, the app version
 * and the Android release. It also reports whether a network is connected. getInstance returns
 * null until initialize runs, and each initialize replaces the instance.
 */
package com.fenvitor.player.library.managers;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

import com.fenvitor.player.library.R;

import java.io.File;

import okhttp3.Cache;

/**
 * What every Retrofit client shares: the HTTP cache, the user agent and the application id.
 * None of its values is null, since they go into request headers.
 */
public class RetrofitUtils {
    /**
     * 10 * 1024 * 1024 = 10,485,760 bytes of cache.
     */
    private static final long CACHE_SIZE = 10 * 1024 * 1024;
    private static RetrofitUtils instance;

    private final Context context;
    private final Cache retrofitCache;
    private final String userAgent;
    private final String appId;

    private RetrofitUtils(Application application) {
        context = application;
        retrofitCache = new Cache(new File(application.getCacheDir(), "retrofit"), CACHE_SIZE);
        appId = application.getString(R.string.cfg_application_name);
        // Starts empty so a failed package lookup still yields a usable header.
        String version = "";
        try {
            version = application.getPackageManager()
                    .getPackageInfo(application.getPackageName(), 0).versionName;
        } catch (Exception e) {
            // the version stays empty
        }
        // With appId "Radio", version "2.1" and release "9" this gives "Radio/2.1 (Android 9)"; a
        // null versionName gives "Radio/ (Android 9)".
        userAgent = appId + "/" + (version == null ? "" : version) + " (Android " + Build.VERSION.RELEASE + ")";
    }

    public static void initialize(Application application) {
        instance = new RetrofitUtils(application);
    }

    public static RetrofitUtils getInstance() {
        return instance;
    }

    public Cache getRetrofitCache() {
        return retrofitCache;
    }

    public String getUserAgent() {
        return userAgent;
    }

    public String getAppId() {
        return appId;
    }

    public boolean isConnected() {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing service and no active network both mean not connected.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
