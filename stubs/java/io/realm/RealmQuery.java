/** Stand-in for Realm's RealmQuery (Realm's artifact needs Android native libraries): equality conditions on fields, found by name through reflection, over the in-memory Realm. */
package io.realm;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class RealmQuery<E extends RealmObject> {

    private final Realm realm;
    private final Class<E> clazz;
    private final List<Realm.Condition> conditions = new ArrayList<>();

    RealmQuery(Realm realm, Class<E> clazz) {
        this.realm = realm;
        this.clazz = clazz;
    }

    public RealmQuery<E> equalTo(String fieldName, String value) {
        return condition(fieldName, value);
    }

    public RealmQuery<E> equalTo(String fieldName, Boolean value) {
        return condition(fieldName, value);
    }

    public RealmQuery<E> equalTo(String fieldName, Integer value) {
        return condition(fieldName, value);
    }

    public RealmQuery<E> equalTo(String fieldName, Long value) {
        return condition(fieldName, value);
    }

    public RealmResults<E> findAll() {
        return new RealmResults<>(realm, clazz, new ArrayList<>(conditions), null, null);
    }

    /** The first stored match, or null. */
    public E findFirst() {
        List<E> found = realm.select(clazz, conditions, null, null);
        return found.isEmpty() ? null : found.get(0);
    }

    public RealmResults<E> findAllSorted(String fieldName, Sort sortOrder) {
        return new RealmResults<>(realm, clazz, new ArrayList<>(conditions), Realm.field(clazz, fieldName), sortOrder);
    }

    /** Results are live lists evaluated on each access, so they are ready at once. */
    public RealmResults<E> findAllSortedAsync(String fieldName, Sort sortOrder) {
        return findAllSorted(fieldName, sortOrder);
    }

    private RealmQuery<E> condition(String fieldName, Object value) {
        Field field = Realm.field(clazz, fieldName);
        conditions.add(new Realm.Condition(field, value));
        return this;
    }
}
