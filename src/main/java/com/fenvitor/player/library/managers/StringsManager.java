package com.fenvitor.player.library.managers;

import android.content.Context;
import android.content.res.Resources;

import com.fenvitor.player.library.R;
import com.fenvitor.playerlibrary.api.ApplicationsApi;

import java.util.HashMap;
import java.util.Map;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * The texts the app shows: the server's strings for the current language override the app's own
 * string resources of the same name.
 */
public class StringsManager {
    private static StringsManager instance;

    private final Context context;
    private final ANRetrofit<ApplicationsApi> anRetrofit;
    private volatile Map<String, String> strings = new HashMap<>();

    private StringsManager(Context context) {
        this.context = context;
        anRetrofit = new ANRetrofit.Builder<ApplicationsApi>()
                .baseUrl(context.getString(R.string.an_player_api))
                .setService(ApplicationsApi.class)
                .build();
    }

    public static void initialize(Context context) {
        instance = new StringsManager(context);
    }

    public static StringsManager getInstance() {
        return instance;
    }

    /**
     * Loads the application's strings for the language; success or error is reported on the main
     * thread. On error the strings loaded before stay.
     */
    public void getStrings(String applicationName, String language, final Action0 success,
                           final Action1<Throwable> error) {
        anRetrofit.getService().getStrings(applicationName, language)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Map<String, String>>() {
                    @Override
                    public void call(Map<String, String> loaded) {
                        strings = loaded != null ? loaded : new HashMap<String, String>();
                        success.call();
                    }
                }, error);
    }

    /**
     * The server's text for the resource's name, else the resource itself.
     */
    public String getString(int resId) {
        String value = strings.get(context.getResources().getResourceEntryName(resId));
        return value != null ? value : context.getString(resId);
    }

    /**
     * The server's text for the key, else the app's string resource of that name, else null.
     */
    public String getString(String key) {
        String value = strings.get(key);
        if (value != null) {
            return value;
        }
        Resources resources = context.getResources();
        int resId = resources.getIdentifier(key, "string", context.getPackageName());
        return resId != 0 ? resources.getString(resId) : null;
    }
}
