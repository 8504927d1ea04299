/*
 * Holds the app's visibility flag and publishes each change, replaying the latest value to new
 * subscribers on a new thread, so both isAppVisibile() and subscribing give the current state.
 */
package com.fenvitor.player.library.managers;

import rx.Observable;
import rx.schedulers.Schedulers;
import rx.subjects.ReplaySubject;
import rx.subjects.Subject;

public class AppStateManager {
    private static AppStateManager instance = new AppStateManager();

    private boolean appVisibile = false;
    /**
     * Size 1 replays only the latest value; before any setAppVisible call, subscribers get
     * nothing.
     */
    private Subject<Boolean, Boolean> appVisibleSubject = ReplaySubject.createWithSize(1);
    private Observable<Boolean> appVisibleObservable = appVisibleSubject.observeOn(Schedulers.newThread());

    public static AppStateManager getInstance() {
        return instance;
    }

    private AppStateManager() {
    }

    public void setAppVisible(boolean visible) {
        this.appVisibile = visible;
        appVisibleSubject.onNext(visible);
    }

    public boolean isAppVisibile() {
        return appVisibile;
    }

    public Observable<Boolean> getAppVisibleObservable() {
        return appVisibleObservable;
    }
}
