package com.fenvitor.player.library.admin.managers.auth;

import android.content.Context;
import android.content.SharedPreferences;

import com.fenvitor.player.library.R;
import com.fenvitor.player.library.managers.ANRetrofit;
import com.fenvitor.player.library.managers.station.ChannelsManager;
import com.fenvitor.player.library.utils.StringUtil;
import com.fenvitor.playerlibrary.editor.model.AuthorizationData;
import com.fenvitor.playerlibrary.editor.model.LoginModel;

import okhttp3.ResponseBody;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * Auth management for the player
 */
public class AuthManagerAdmin {

    /**
     * Preference key for the persisted token. The preferences file is named after TAG, so renaming
     * this class also renames the file and drops any stored token.
     */
    private static final String KEY_TOKEN = "key_token";
    private static final String TAG = AuthManagerAdmin.class.getSimpleName();

    /**
     * Auth token, shared preferences to store it
     */
    private String token;
    /**
     * Opened in private mode by the constructor; holds only the token entry.
     */
    private SharedPreferences preferences;
    private AuthorizationData authData;

    /**
     * Retrofit client to use with AuthServiceAdmin, requires an API base url in the resources (string format)
     */
    private ANRetrofit<AuthServiceAdmin> anRetrofit;

    /**
     * Singleton
     */
    private static AuthManagerAdmin instance;

    /**
     * Constructor
     */
    private AuthManagerAdmin(Context context) {

        // Initialize the channels manager
        ChannelsManager.initialize(context);

        // shared preference for saving the token
        preferences = context.getSharedPreferences(TAG, Context.MODE_PRIVATE);

        // Init the retrofit instances
        anRetrofit = new ANRetrofit.Builder<AuthServiceAdmin>()
                .baseUrl(context.getString(R.string.an_editor_api))
                .setService(AuthServiceAdmin.class)
                .build();

        // get auth token from previous session
        token = preferences.getString(KEY_TOKEN, null);
    }

    /**
     * Login with credentials to fetch auth token
     *
     * @return login obs object
     */
    public Observable<AuthorizationData> login(LoginModel loginModel) {
        // The request is sent only on subscription. doOnNext runs on the io thread before
        // observeOn, so the token is stored before any main-thread subscriber sees the result.
        return anRetrofit.getService().login(loginModel)
                .subscribeOn(Schedulers.io())
                .doOnNext(new Action1<AuthorizationData>() {
                    @Override
                    public void call(AuthorizationData authorizationData) {
                        authData = authorizationData;
                        token = authorizationData.getToken();
                        // apply() writes to disk asynchronously, but the field above is already
                        // set, so getToken sees the new value at once.
                        preferences.edit().putString(KEY_TOKEN, token).apply();
                    }
                })
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Logout to signal the server that the session is over
     *
     * @return logout obs object
     */
    public Observable<ResponseBody> logout() {
        // The local session is cleared on both success and error, so a failed server call still
        // leaves the app logged out locally.
        return anRetrofit.getService().logout()
                .subscribeOn(Schedulers.io())
                .doOnNext(new Action1<ResponseBody>() {
                    @Override
                    public void call(ResponseBody responseBody) {
                        authData = null;
                        token = null;
                        preferences.edit().remove(KEY_TOKEN).apply();
                    }
                })
                .doOnError(new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        authData = null;
                        token = null;
                        preferences.edit().remove(KEY_TOKEN).apply();
                    }
                })
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Fetch the profile of the logged in user
     *
     * @return profile obs object
     */
    public Observable<AuthorizationData> getProfile() {
        return anRetrofit.getService().getProfile()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public ANRetrofit<AuthServiceAdmin> getAnRetrofit() {
        return anRetrofit;
    }

    /**
     * Replaces any existing instance and initializes ChannelsManager again on every call.
     */
    public static void initialize(Context context) {
        instance = new AuthManagerAdmin(context);
    }

    /**
     * Null before initialize and after clean.
     */
    public static AuthManagerAdmin getInstance() {
        return instance;
    }

    /**
     * After this call, every request method throws NullPointerException because anRetrofit is
     * null.
     */
    public void cleanInternal() {
        anRetrofit = null;
    }

    /**
     * Clears the instance even if it was never initialized.
     */
    public static void clean() {
        if (instance != null) {
            instance.cleanInternal();
        }
        instance = null;
    }

    /**
     * Never returns null. Returns "" when StringUtil reports the token empty.
     */
    public String getToken() {
        return (!StringUtil.isStringEmpty(token)) ? token : "";
    }
}
