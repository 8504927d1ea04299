/*
 * Hands out a counter string every five seconds, with one shared stream per page key and a single
 * counter used by every page.
 */
package com.fenvitor.player.library.managers.news.facebook;

import java.io.IOException;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.subjects.BehaviorSubject;

public class TestManager {

    private static final String TAG = TestManager.class.getSimpleName();
    private static TestManager instance = new TestManager();

    private HashMap<String, BehaviorSubject<String>> observableMap;
    private HashMap<String, Subscription> subscriptionMap;
    private HashMap<String, Observable<String>> obsMaps;
    private TestManager() {
        observableMap = new HashMap<>();
        subscriptionMap = new HashMap<>();
        obsMaps = new HashMap<>();
    }

    public static final TestManager getInstance() {
        return instance;
    }

    public void test() throws IOException {

    }

    private int count = 0;

    public Subscription subscribe(final String page, Action1<String> action) {
        Observable<String> obs = obsMaps.get(page);
        if (obs == null) {
            // An interval with delay 0 ticks at once, then every 5 seconds; replay(1).refCount()
            // starts it with the first subscriber of this page and replays the latest value to
            // later ones.
            obs = Observable.interval(0, 5, TimeUnit.SECONDS).flatMap(new Func1<Long, Observable<String>>() {
                @Override
                public Observable<String> call(Long pulse) {
                    // Synchronized on the instance because ticks of different pages arrive on the
                    // scheduler's threads and all bump the same count; with two active pages the
                    // values interleave, for example page A sees 0, 2 and page B sees 1, 3.
                    synchronized (TestManager.this) {
                        return Observable.just("" + (count++));
                    }
                }
            }).replay(1).refCount().observeOn(AndroidSchedulers.mainThread());
            obsMaps.put(page, obs);
        }

        return obs.subscribe(action);
    }
}
