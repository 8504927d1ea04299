/**
 * Stand-in for Realm's RealmResults (Realm's artifact needs Android native libraries): a live
 * list over a query of the in-memory Realm. size, get and first run the query again on each call;
 * iteration walks the matches found when it starts. asObservable emits these results at
 * subscription and again after each commit of the Realm.
 */
package io.realm;

import java.lang.reflect.Field;
import java.util.AbstractList;
import java.util.Iterator;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Action0;
import rx.subscriptions.Subscriptions;

public class RealmResults<E extends RealmObject> extends AbstractList<E> {

    private final Realm realm;
    private final Class<E> clazz;
    private final List<Realm.Condition> conditions;
    private final Field sortField;
    private final Sort sort;

    RealmResults(Realm realm, Class<E> clazz, List<Realm.Condition> conditions, Field sortField, Sort sort) {
        this.realm = realm;
        this.clazz = clazz;
        this.conditions = conditions;
        this.sortField = sortField;
        this.sort = sort;
    }

    private List<E> current() {
        return realm.select(clazz, conditions, sortField, sort);
    }

    @Override
    public E get(int location) {
        return current().get(location);
    }

    @Override
    public int size() {
        return current().size();
    }

    @Override
    public Iterator<E> iterator() {
        return current().iterator();
    }

    public E first() {
        List<E> now = current();
        if (now.isEmpty()) {
            throw new IndexOutOfBoundsException("No results were found.");
        }
        return now.get(0);
    }

    /** Needs a transaction. Returns false when there was nothing to delete. */
    public boolean deleteFirstFromRealm() {
        return realm.delete(clazz, conditions, sortField, sort, 1);
    }

    /** Needs a transaction. Returns false when there was nothing to delete. */
    public boolean deleteAllFromRealm() {
        return realm.delete(clazz, conditions, sortField, sort, -1);
    }

    public Observable<RealmResults<E>> asObservable() {
        final RealmResults<E> self = this;
        return Observable.create(new Observable.OnSubscribe<RealmResults<E>>() {
            @Override
            public void call(final Subscriber<? super RealmResults<E>> subscriber) {
                final Runnable onCommit = new Runnable() {
                    @Override
                    public void run() {
                        if (!subscriber.isUnsubscribed()) {
                            subscriber.onNext(self);
                        }
                    }
                };
                realm.addCommitListener(onCommit);
                subscriber.add(Subscriptions.create(new Action0() {
                    @Override
                    public void call() {
                        realm.removeCommitListener(onCommit);
                    }
                }));
                if (!subscriber.isUnsubscribed()) {
                    subscriber.onNext(self);
                }
            }
        });
    }
}
