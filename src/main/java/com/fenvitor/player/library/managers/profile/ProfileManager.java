package com.fenvitor.player.library.managers.profile;

import android.content.Context;
import android.content.SharedPreferences;

import com.fenvitor.player.library.R;
import com.fenvitor.player.library.managers.ANRetrofit;
import com.fenvitor.playerlibrary.api.AuthApi;
import com.fenvitor.playerlibrary.model.UserProfile;

import java.util.UUID;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * The device's user profile: registered anonymously on the first start, its uid kept on the
 * device and sent with every request; later starts read the stored profile from the server.
 */
public class ProfileManager {
    private static final String KEY_UID = "uid";
    private static final String KEY_ADVERTISING_ID = "advertising_id";
    private static ProfileManager instance;

    private final SharedPreferences sharedPreferences;
    private final ANRetrofit<AuthApi> anRetrofit;
    private String uid;

    private ProfileManager(Context context) {
        sharedPreferences = context.getSharedPreferences(ProfileManager.class.getSimpleName(), Context.MODE_PRIVATE);
        uid = sharedPreferences.getString(KEY_UID, null);
        anRetrofit = new ANRetrofit.Builder<AuthApi>()
                .baseUrl(context.getString(R.string.an_player_api))
                .setService(AuthApi.class)
                .build();
    }

    public static void initialize(Context context) {
        instance = new ProfileManager(context);
    }

    public static ProfileManager getInstance() {
        return instance;
    }

    public static void clean() {
        instance = null;
    }

    /**
     * Loads the profile (registering one the first time) and reports it, or the error, on the
     * main thread.
     */
    public Subscription subscribeToProfile(Action1<UserProfile> action, Action1<Throwable> error,
                                           Action0 completed) {
        Observable<UserProfile> request = uid == null
                ? anRetrofit.getService().registerAnonymous(getAdvertisingId())
                : anRetrofit.getService().profile();
        return request
                .doOnNext(new Action1<UserProfile>() {
                    @Override
                    public void call(UserProfile userProfile) {
                        if (userProfile.getUid() != null) {
                            uid = userProfile.getUid();
                            sharedPreferences.edit().putString(KEY_UID, uid).apply();
                        }
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(action, error, completed);
    }

    /**
     * The profile's uid; empty until the first registration has answered.
     */
    public String getUid() {
        return uid != null ? uid : "";
    }

    /**
     * No advertising service is asked: a random id made once and kept on the device stands for it.
     */
    private String getAdvertisingId() {
        String id = sharedPreferences.getString(KEY_ADVERTISING_ID, null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            sharedPreferences.edit().putString(KEY_ADVERTISING_ID, id).apply();
        }
        return id;
    }
}
