/*
 * Application entry point that prepares shared singletons and notification channels once per
 * process. The framework calls attachBaseContext first, where multidex support is installed, and
 * then onCreate, which runs initialize. initialize hands this context to the Realm manager, runs
 * the static init to set up the Retrofit helper and the UI engine's context, and on Android 8 and
 * later registers two notification channels. init is public and static, so other code can repeat
 * the Retrofit and UI setup with any Application.
 */
package com.fenvitor.player.library;

import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.support.multidex.MultiDex;
import android.util.Log;

import com.fenvitor.player.library.managers.RealmManager;
import com.fenvitor.player.library.managers.RetrofitUtils;
import com.fenvitor.player.library.ui.engine.Util;

public class PlayerApplication extends Application {
    private static final String TAG = PlayerApplication.class.getSimpleName();

    @Override public void onCreate() {
        super.onCreate();
        initialize();
    }

    @Override protected void attachBaseContext(Context base){
        super.attachBaseContext(base);
        // MultiDex must be installed here, before onCreate, so classes in secondary dex files can
        // load on older devices.
        MultiDex.install(this);
    }

    /**
     * Protected so subclasses can extend startup; an override that does not call this body leaves
     * the managers and channels unset.
     */
    protected void initialize(){
        Log.d(TAG,"initialize start");
        RealmManager.getInstance().setContext(this);
        init(this);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createNotificationsChannel();
        }
        Log.d(TAG,"initialize finish");
    }

    public static void init(Application application) {
        // A failure in either call is printed and swallowed so startup goes on; if
        // RetrofitUtils.initialize throws, Util.setContext is skipped as well.
        try {
            RetrofitUtils.initialize(application);
            Util.setContext(application);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * create notification channels for android 8 and above
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    private void createNotificationsChannel() {
        NotificationManager notificationManager = (NotificationManager) getSystemService(
                Context.NOTIFICATION_SERVICE);

        String id = getString(R.string.cfg_push_channel_media);
        CharSequence name = getString(R.string.app_name);
        String description = getString(R.string.an_push_channel_media_description);
        // Low importance means notifications on the media channel appear without sound.
        int importance = NotificationManager.IMPORTANCE_LOW;

        NotificationChannel mediaChannel = new NotificationChannel(id, name, importance);
        mediaChannel.setDescription(description);
        mediaChannel.enableLights(false);

        // Registering a channel whose id already exists is accepted by the platform, which is why
        // this can run on every app start.
        notificationManager.createNotificationChannel(mediaChannel);

        id = getString(R.string.cfg_push_channel_info);
        name = getString(R.string.app_name);
        description = getString(R.string.an_push_channel_info_description);
        importance = NotificationManager.IMPORTANCE_DEFAULT;

        NotificationChannel infoChannel = new NotificationChannel(id, name, importance);
        infoChannel.setDescription(description);
        // Configure the notification channel.
        infoChannel.enableLights(true);
        infoChannel.setLightColor(Color.BLUE);
        infoChannel.enableVibration(true);
        // Values alternate off and on durations in milliseconds: wait 100 ms, vibrate 200 ms,
        // pause 300 ms, and so on.
        infoChannel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});

        notificationManager.createNotificationChannel(infoChannel);
    }
}
