/*
 * Keeps the push token and the per-station notification on/off settings in sync with the server,
 * and stores received notifications in Realm. initialize must be called before getInstance returns
 * anything. The constructor starts the token update service, then fetches the station settings
 * into a size-one ReplaySubject that UI subscribers read on the main thread. Setting changes go to
 * the server first and are re-emitted on the same subject. Realm methods add notifications,
 * soft-delete them, and mark them read or seen, while subscribeToStationNotifications streams the
 * live, non-deleted records. clean drops all state and the singleton.
 */
package com.fenvitor.player.library.managers.notifications;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.fenvitor.player.library.R;
import com.fenvitor.player.library.managers.ANRetrofit;
import com.fenvitor.player.library.managers.PressManager;
import com.fenvitor.player.library.managers.RealmManager;
import com.fenvitor.player.library.managers.topics.TopicsManager;
import com.fenvitor.playerlibrary.model.NewsSource;
import com.fenvitor.playerlibrary.model.NotificationByStation;

import io.realm.Realm;
import io.realm.RealmResults;
import io.realm.Sort;

import java.util.List;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;
import rx.subjects.ReplaySubject;
import rx.subjects.Subject;

/**
 * Stores received notifications and keeps the per-station notification settings
 */

public class NotificationManager {

    private static final String TAG = NotificationManager.class.getSimpleName();

    /**
     * Null until initialize runs and again after clean; callers such as the listener service check
     * for null before use.
     */
    private static NotificationManager instance;

    private List<NotificationByStation> notificationsStatus;
    private Observable<List<NotificationByStation>> notificationStatusObservable;
    private Subject<List<NotificationByStation>, List<NotificationByStation>> notificationsStatusSubject;

    private ANRetrofit<NotificationService> notificationService;

    public static final String KEY_GCM_TOKEN = "gcm_token";

    private String token;

    private SharedPreferences sharedPreferences;

    public static void initialize(Context context) {
        instance = new NotificationManager(context);
    }

    public static NotificationManager getInstance() {
        return instance;
    }

    private NotificationManager(Context context) {
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        // Restores the last saved token so getToken has a value before the token service reports a
        // new one.
        token = sharedPreferences.getString(KEY_GCM_TOKEN, null);

        Intent tokenIntent = new Intent(context, UpdateTokenIntentService.class);
        context.startService(tokenIntent);


        notificationService = new ANRetrofit.Builder<NotificationService>()
                .baseUrl(context.getString(R.string.an_player_api))
                .setService(NotificationService.class)
                .build();

        // Size one means each new subscriber immediately gets only the latest station settings
        // list, if one has been emitted.
        notificationsStatusSubject = ReplaySubject.createWithSize(1);

        notificationStatusObservable = notificationsStatusSubject
                .subscribeOn(Schedulers.io())
                .onBackpressureLatest()
                .observeOn(AndroidSchedulers.mainThread());

        Log.d(TAG, "startInitialRequest");
        // The first list from the server is cached in notificationsStatus for
        // getNotificationStatus and pushed to subscribers. On failure it is only logged, and the
        // subject stays empty.
        notificationService
                .getService()
                .getNotificationsStatus()
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.computation())
                .subscribe(new Action1<List<NotificationByStation>>() {
                    @Override
                    public void call(List<NotificationByStation> notificationByStations) {
                        Log.d(TAG, "getNotificationsExtra");
                        notificationsStatus = notificationByStations;
                        notificationsStatusSubject.onNext(notificationsStatus);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Log.e(TAG, "error reading notifications status", throwable);
                    }
                });
    }

    /**
     * The action runs on the main thread and, thanks to the replay subject, gets the current list
     * at once if it has loaded. The caller must unsubscribe the returned Subscription.
     */
    public Subscription subscribeToNotificationsStatus(Action1<List<NotificationByStation>> action) {
        return notificationStatusObservable
                .subscribe(action, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        throwable.printStackTrace();
                    }
                });
    }

    /**
     * Returns null, not false, when the settings have not loaded or the station has no entry, so
     * callers can tell unknown from disabled.
     */
    public Boolean getNotificationStatus(String stationId) {
        if (notificationsStatus != null && stationId != null) {
            for (NotificationByStation nbs : notificationsStatus) {
                if (stationId.equals(nbs.getStationId())) {
                    return nbs.getEnabled();
                }
            }
        }
        return null;
    }


    /**
     * The token is saved locally before the server call, so a failed upload still leaves it
     * cached; the failure is only logged.
     */
    public void setToken(final String token) {
        Log.d(TAG, "setToken " + token);
        this.token = token;

        sharedPreferences.edit().putString(KEY_GCM_TOKEN, token).apply();

        notificationService.getService().updateToken(token)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.computation())
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        Log.d(TAG, "token updated");
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Log.e(TAG, "error updating token", throwable);
                    }
                });
    }

    /**
     * Falls back to the saved preference when the manager does not exist, for example before
     * initialize or after clean.
     */
    public static String getToken(Context context) {
        if (instance != null) {
            return instance.token;
        } else {
            return PreferenceManager.getDefaultSharedPreferences(context).getString(KEY_GCM_TOKEN, null);
        }
    }

    /**
     * A null stationId does nothing. The local entry changes only after the server confirms, which
     * keeps the cached list matching the server.
     */
    public void setNotificationStatus(final String stationId, final boolean enabled) {
        if (stationId != null) {
            Log.d(TAG, "setNotificationStatus " + stationId + " " + enabled);
            notificationService
                    .getService()
                    .setNotificationStatus(stationId, enabled)
                    .subscribeOn(Schedulers.io())
                    .observeOn(Schedulers.computation())
                    .subscribe(new Action1<Void>() {
                        @Override
                        public void call(Void aVoid) {
                            Log.d(TAG, "setNotificationStatus success");
                            // If the settings never loaded, success changes nothing locally and
                            // nothing is emitted.
                            if (notificationsStatus != null) {
                                for (NotificationByStation nbs : notificationsStatus) {
                                    if (nbs.getStationId().equals(stationId)) {
                                        nbs.setEnabled(enabled);
                                        break;
                                    }
                                }
                                notificationsStatusSubject.onNext(notificationsStatus);
                            }
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            Log.e(TAG, "could not set notification status");
                            // Re-emitting the unchanged list lets subscribers that already flipped
                            // a toggle switch it back to the stored value.
                            notificationsStatusSubject.onNext(notificationsStatus);
                        }
                    });
        }
    }

    public Subscription subscribeToStationNotifications(String stationId, Action1<RealmResults<Notification>> action) {
        Log.d(TAG, "subscribeToStationNotifications " + stationId);
        // The async Realm query keeps only non-deleted notifications of this station, newest date
        // first. Its observable emits again whenever matching records change, so subscribers see
        // additions and removals live.
        return RealmManager
                .getInstance()
                .getDefaultInstance()
                .where(Notification.class)
                .equalTo("stationId", stationId)
                .equalTo("deleted", false)
                .findAllSortedAsync("date", Sort.DESCENDING)
                .asObservable()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(action, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        throwable.printStackTrace();
                    }
                });
    }

    // Subscribes to the news source's notification topic, if the source has one.
    public void registerForNewsNotifications(String sourceId) {

        // A null source or one without a notification topic makes no subscription, and lookup
        // errors are logged with the source id.
        PressManager.getInstance().getNewsSource(sourceId).subscribe(new Action1<NewsSource>() {
            @Override
            public void call(final NewsSource source) {
                if (source != null && source.getNotificationTopicId() != null) {
                    TopicsManager.getInstance().subscribe(source.getNotificationTopicId(), new Action1<Boolean>() {
                        @Override
                        public void call(Boolean aBoolean) {
                            Log.d(TAG, "registered for topic " + source.getNotificationTopicId() + " " + aBoolean);
                        }
                    });
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                Log.e(TAG, "Exception occurred when registering to sourceId: " + sourceId, throwable);
            }
        });

    }

    /**
     * copyToRealm inserts a new record. An id already present in the database makes it throw,
     * which the listener service catches.
     */
    public synchronized void addNotification(Notification notification) {
        Log.d(TAG, "addNotification " + notification);
        Realm realm = RealmManager.getInstance().getDefaultInstance();

        realm.beginTransaction();
        realm.copyToRealm(notification);
        realm.commitTransaction();
    }

    /**
     * A soft delete: the record stays with deleted set, and the station query filters it out. The
     * id must exist, since findFirst is dereferenced without a check.
     */
    public synchronized void removeNotification(long id) {
        Log.d(TAG, "removeNotification " + id);
        Realm realm = RealmManager.getInstance().getDefaultInstance();

        Notification n = realm
                .where(Notification.class)
                .equalTo("id", id)
                .findFirst();

        realm.beginTransaction();
        n.setDeleted(true);
        realm.copyToRealmOrUpdate(n);
        realm.commitTransaction();
    }

    /**
     * The id must exist, as with removeNotification; read is set to true inside a transaction.
     */
    public void markNotificationAsAread(long id) {
        Realm realm = RealmManager.getInstance().getDefaultInstance();

        Notification n = realm
                .where(Notification.class)
                .equalTo("id", id)
                .findFirst();

        realm.beginTransaction();
        n.setRead(true);
        realm.copyToRealmOrUpdate(n);
        realm.commitTransaction();
    }

    /**
     * Only the station's non-deleted notifications are considered. Records already seen are
     * skipped, and all changes are committed in one transaction.
     */
    public void markStationNotificationsAsSeen(String stationId) {
        Log.d(TAG, "markStationNotificationsAsSeen " + stationId);
        RealmResults<Notification> notifications = RealmManager
                .getInstance()
                .getDefaultInstance()
                .where(Notification.class)
                .equalTo("stationId", stationId)
                .equalTo("deleted", false)
                .findAll();

        try {
            Log.d(TAG, "mark " + notifications.size() + " notifications as seen");
            Realm realm = RealmManager.getInstance().getDefaultInstance();
            realm.beginTransaction();
            for (Notification n : notifications) {
                if (!n.isSeen()) {
                    n.setSeen(true);
                    realm.copyToRealmOrUpdate(n);
                }
            }
            realm.commitTransaction();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears the token, service and subjects. Existing subscriptions to the old observable no
     * longer get updates from this manager.
     */
    private void cleanInternal() {
        token = null;
        notificationService = null;
        notificationsStatusSubject = null;
        notificationStatusObservable = null;
        notificationsStatus = null;
    }

    /**
     * After this, getInstance returns null until initialize runs again; the listener service does
     * so on its next stored notification.
     */
    public static void clean() {
        if (instance != null) {
            instance.cleanInternal();
        }
        instance = null;
    }
}
