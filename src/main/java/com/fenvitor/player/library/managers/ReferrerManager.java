package com.fenvitor.player.library.managers;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;

import com.fenvitor.player.library.managers.analytics.AnalyticsManager;

/**
 * Keeps the install referrer that InstallListener receives and reports the install to analytics
 * once, as soon as analytics runs.
 */
public class ReferrerManager {
    private static final String KEY_REFERRER = "referrer";
    private static final String KEY_TRACKED = "tracked";
    private static ReferrerManager instance;

    private final SharedPreferences sharedPreferences;

    private ReferrerManager(Context context) {
        sharedPreferences = context.getSharedPreferences(ReferrerManager.class.getSimpleName(), Context.MODE_PRIVATE);
    }

    /**
     * Called by the start-up and by InstallListener; a second call keeps the first instance.
     */
    public static synchronized void initialize(Context context) {
        if (instance == null) {
            instance = new ReferrerManager(context);
        }
        instance.trackIfNeeded();
    }

    public static ReferrerManager getInstance() {
        return instance;
    }

    /**
     * Stores the referrer text, such as "utm_source=x&station_id=y&stream_id=z".
     */
    public void setReferrer(String value) {
        sharedPreferences.edit().putString(KEY_REFERRER, value).putBoolean(KEY_TRACKED, false).apply();
        trackIfNeeded();
    }

    public Referrer getReferrer() {
        String value = sharedPreferences.getString(KEY_REFERRER, null);
        if (value == null) {
            return null;
        }
        Uri query = Uri.parse("?" + Uri.decode(value));
        return new Referrer(value, query.getQueryParameter("station_id"), query.getQueryParameter("stream_id"));
    }

    private void trackIfNeeded() {
        Referrer referrer = getReferrer();
        if (referrer != null && !sharedPreferences.getBoolean(KEY_TRACKED, false)
                && AnalyticsManager.getInstance() != null) {
            sharedPreferences.edit().putBoolean(KEY_TRACKED, true).apply();
            AnalyticsManager.getInstance().trackInstall(referrer);
        }
    }
}
