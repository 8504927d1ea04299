package com.fenvitor.player.library.managers.analytics;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.fenvitor.player.library.R;
import com.fenvitor.player.library.utils.StringUtil;

/**
 * Nielsen measurement settings. It is active only when a Nielsen app id is configured; the user's
 * opt-out choice is kept in the shared preferences.
 */
public class NielsenManager {
    private static final String TAG = NielsenManager.class.getSimpleName();

    private static final String KEY_OPT_OUT = "opt_out";

    private static NielsenManager instance;

    private boolean active;
    private String optOutUrl;
    private SharedPreferences sharedPreferences;

    private NielsenManager(Context context) {
        active = !StringUtil.isStringEmpty(context.getString(R.string.cfg_nielsen_app_id));
        optOutUrl = context.getString(R.string.cfg_nielsen_optout_url);
        sharedPreferences = context.getSharedPreferences(NielsenManager.class.getSimpleName(), Context.MODE_PRIVATE);
        Log.d(TAG, "active=" + active);
    }

    public static void initialize(Context context) {
        instance = new NielsenManager(context);
    }

    /**
     * Null before initialize.
     */
    public static NielsenManager getInstance() {
        return instance;
    }

    /**
     * True when a Nielsen app id is configured.
     */
    public boolean isActive() {
        return active;
    }

    /**
     * The page where the user opts out of Nielsen measurement.
     */
    public String getOptOutUrl() {
        return optOutUrl;
    }

    /**
     * Records the user's choice, the "nielsen..." URL the opt-out page navigated to.
     */
    public void bailOut(String value) {
        Log.d(TAG, "bailOut " + value);
        sharedPreferences.edit().putString(KEY_OPT_OUT, value).apply();
    }
}
