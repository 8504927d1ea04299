package com.fenvitor.player.library.managers.scheduler;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * Runs registered actions again and again, each at its own interval, on a background thread.
 */
public class ActionScheduler {
    private static ActionScheduler instance;

    private final Map<String, Subscription> actions = new ConcurrentHashMap<>();

    public static void initialize() {
        instance = new ActionScheduler();
    }

    public static ActionScheduler getInstance() {
        return instance;
    }

    /**
     * Runs the action every intervalMs, the first time one interval from now; returns the id of
     * the registration.
     */
    public String register(final Action0 action, long intervalMs) {
        String id = UUID.randomUUID().toString();
        actions.put(id, Observable.interval(intervalMs, intervalMs, TimeUnit.MILLISECONDS, Schedulers.io())
                .subscribe(new Action1<Long>() {
                    @Override
                    public void call(Long tick) {
                        try {
                            action.call();
                        } catch (RuntimeException e) {
                            e.printStackTrace();
                        }
                    }
                }));
        return id;
    }
}
