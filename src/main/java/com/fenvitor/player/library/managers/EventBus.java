package com.fenvitor.player.library.managers;

import rx.Observable;
import rx.subjects.PublishSubject;
import rx.subjects.SerializedSubject;
import rx.subjects.Subject;

/**
 * Base of the app's buses: events posted from any thread reach the subscribers observing at that
 * moment, on the posting thread.
 */
public class EventBus<T> {
    private final Subject<T, T> subject = new SerializedSubject<>(PublishSubject.<T>create());

    public void post(T event) {
        subject.onNext(event);
    }

    public Observable<T> observe() {
        return subject;
    }
}
