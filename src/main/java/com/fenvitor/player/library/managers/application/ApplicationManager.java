/*
 * Holds a process-wide singleton that fetches the application's configuration from the player API
 * and passes it to the localization, station and analytics managers. initialize must run before
 * getInstance returns anything but null. The constructor builds a cached observable whose first
 * subscriber triggers the request, and later subscribers get the same result without another call.
 * The last chosen station id and the autoplay flag live in default shared preferences, and
 * choosing a station also sets up notification topics through NotificationManager. clean drops the
 * instance so a later initialize starts afresh.
 */
package com.fenvitor.player.library.managers.application;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.fenvitor.player.library.R;
import com.fenvitor.player.library.managers.ANRetrofit;
import com.fenvitor.player.library.managers.analytics.AnalyticsManager;
import com.fenvitor.player.library.managers.localization.LocalizationManager;
import com.fenvitor.player.library.managers.notifications.NotificationManager;
import com.fenvitor.player.library.managers.station.StationManager;
import com.fenvitor.playerlibrary.model.Application;
import com.fenvitor.playerlibrary.model.Station;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class ApplicationManager {
	private static ApplicationManager instance;
	private static final String TAG = ApplicationManager.class.getSimpleName();
	private static final String KEY_LAST_STATION = "last_station_id";
	public static final String KEY_AUTOPLAY = "key_autoplay";

	private ANRetrofit<ApplicationService> anRetrofit;
	private Observable<Application> observable;
	private Application application;
	private String applicationName;
	private String lastStationId;
	private SharedPreferences sharedPreferences;
	private Context context;

	private ApplicationManager(Context context) {
		this.context = context;

		anRetrofit = new ANRetrofit.Builder<ApplicationService>()
				.baseUrl(context.getString(R.string.an_player_api))
				.setService(ApplicationService.class).build();

		applicationName = context.getString(R.string.cfg_application_name);
		sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
		// Restored from preferences so the last station survives restarts; null when none was ever
		// saved.
		lastStationId = sharedPreferences.getString(KEY_LAST_STATION, null);
		// Nothing is sent until the first subscribe, because autoConnect connects on that
		// subscription. replay(1) keeps the last Application for every later subscriber, so the
		// doOnNext side effects run once per emission rather than once per subscriber. The request
		// runs on the io scheduler and results arrive on the main thread.
		observable = anRetrofit.getService().getApplication(applicationName)
				.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
				.doOnNext(new Action1<Application>() {
					@Override
					public void call(Application app) {
						// Caches the result so getApplication and getStation can read it
						// synchronously; both see null until this has run.
						application = app;
						LocalizationManager.getInstance()
								.setLocalizations(application.getLocalizations());
						StationManager.getInstance()
								.setApplicationStations(application.getStations());
						AnalyticsManager.getInstance()
							.setGoogleAnalyticsId(application.getAnalytics());
					}
				}).replay(1).autoConnect();
	}

	/**
	 * Replaces any existing instance; the given Context is kept for later string lookups.
	 */
	public static void initialize(Context context) {
		instance = new ApplicationManager(context);
	}

	public static ApplicationManager getInstance() {
		return instance;
	}

	public Subscription subscribeToApplication(Action1<Application> action,
			Action1<Throwable> error) {
		return observable.subscribe(action, error);
	}

	public Observable<Application> getApplicationObservable() {
		return observable;
	}

	public Application getApplication() {
		return application;
	}

	public String getAppId() {
		return applicationName;
	}

	/**
	 * Drops the network client, cached observable, application and name; the preferences and last
	 * station id are left in place.
	 */
	public void cleanInternal() {
		anRetrofit = null;
		observable = null;
		application = null;
		applicationName = null;
	}

	public static void clean() {
		if (instance != null) {
			instance.cleanInternal();
		}
		instance = null;
	}

	/**
	 * Linear search of the loaded stations by id; returns null when the application has not
	 * arrived yet or no id matches.
	 */
	public Station getStation(String stationId) {
		if(application != null) {
			for (Station station : application.getStations()) {
				if(station.getId().equals(stationId)) {
					return station;
				}
			}
		}

		return null;
	}

	/**
	 * Persists the id asynchronously with apply. When notifications are available, it turns on the
	 * station's topic only if no status was stored for it, so an earlier choice for that topic is
	 * kept. It registers for news notifications only when the station is known and has a news
	 * source.
	 */
	public void setLastStationId(String id) {
		lastStationId = id;
		sharedPreferences.edit().putString(KEY_LAST_STATION, lastStationId).apply();

		if (NotificationManager.getInstance() != null) {
			String topicId = lastStationId;

			if (NotificationManager.getInstance().getNotificationStatus(topicId) == null) {
				NotificationManager.getInstance().setNotificationStatus(topicId, true);
			}
		}

		if(NotificationManager.getInstance() != null && getStation(id) != null
				&& getStation(lastStationId).getNewsSource() != null) {
			NotificationManager.getInstance().registerForNewsNotifications(getStation(lastStationId).getNewsSource());
		}
	}
	/**
	 * A stored user choice wins; otherwise it falls back to the application's configured default,
	 * which needs the application to have been loaded.
	 */
	public boolean getAutoPlay() {
		return sharedPreferences.getBoolean(KEY_AUTOPLAY, getApplication().getAutoplay());
	}

	public String getLastStationId() {
		return lastStationId;
	}

	public String getMediaChannelId() {
		return context.getString(R.string.cfg_push_channel_media);
	}

	public String getInfoChannelId() {
		return context.getString(R.string.cfg_push_channel_info);
	}
}
