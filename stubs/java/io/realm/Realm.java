/**
 * Stand-in for Realm (Realm's own artifact needs Android native libraries): one in-memory,
 * thread-safe default Realm. Objects are stored by reference, one list per class in insertion
 * order. Writes need a transaction; one thread at a time holds it, and a commit tells every
 * RealmResults.asObservable subscriber. cancelTransaction restores which objects are stored, but
 * cannot undo setter calls made on stored objects, because they are the caller's own objects.
 */
package io.realm;

import android.content.Context;

import io.realm.annotations.Ignore;
import io.realm.annotations.PrimaryKey;
import io.realm.annotations.Required;
import io.realm.exceptions.RealmPrimaryKeyConstraintException;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.locks.ReentrantLock;

public class Realm {

    /**
     * One instance serves every thread and every caller, unlike Realm, whose getDefaultInstance
     * gives each thread its own reference-counted instance that must be closed.
     */
    private static final Realm DEFAULT = new Realm();
    private static volatile boolean initialized;

    /** Guarded by itself. */
    private final Map<Class<?>, List<RealmObject>> tables = new HashMap<>();
    /** Which objects were stored when the current transaction began; used by cancelTransaction. */
    private Map<Class<?>, List<RealmObject>> rollback;
    private final ReentrantLock writeLock = new ReentrantLock();
    private final List<Runnable> commitListeners = new CopyOnWriteArrayList<>();

    private Realm() {
    }

    public static void init(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("Non-null context required.");
        }
        // The context is only checked for null. Nothing is configured or written to disk, unlike
        // Realm, which sets up its default file-backed configuration from the context.
        initialized = true;
    }

    public static Realm getDefaultInstance() {
        if (!initialized) {
            throw new IllegalStateException("Call `Realm.init(Context)` before calling this method.");
        }
        return DEFAULT;
    }

    public void beginTransaction() {
        if (writeLock.isHeldByCurrentThread()) {
            throw new IllegalStateException("The Realm is already in a write transaction.");
        }
        writeLock.lock();
        synchronized (tables) {
            rollback = copyTables();
        }
    }

    public void commitTransaction() {
        checkInTransaction();
        rollback = null;
        writeLock.unlock();
        // Listeners run synchronously on the committing thread, after the lock is released. Realm
        // instead delivers change notifications later, through the Looper of each thread that
        // holds the results.
        for (Runnable listener : commitListeners) {
            listener.run();
        }
    }

    public void cancelTransaction() {
        checkInTransaction();
        synchronized (tables) {
            tables.clear();
            tables.putAll(rollback);
        }
        rollback = null;
        writeLock.unlock();
    }

    /**
     * Stores the object itself. Copying an object that is already stored returns it unchanged.
     * Another stored object with the same primary key makes this throw.
     */
    public <E extends RealmObject> E copyToRealm(E object) {
        checkInTransaction();
        checkStorable(object);
        Field key = primaryKeyField(object.getClass());
        synchronized (tables) {
            List<RealmObject> table = table(object.getClass());
            if (indexOfReference(table, object) >= 0) {
                return object;
            }
            if (key != null) {
                Object value = read(key, object);
                if (indexOfKey(table, key, value) >= 0) {
                    throw new RealmPrimaryKeyConstraintException("Primary key value already exists: " + value
                            + " in " + object.getClass().getSimpleName());
                }
            }
            // The caller's own object is stored and returned, unlike Realm, which copies it into
            // the database and returns a new managed object. Later setter calls on it therefore
            // change what queries see, even outside a transaction.
            table.add(object);
        }
        return object;
    }

    /** Replaces the stored object with the same primary key, or adds the object if there is none. */
    public <E extends RealmObject> E copyToRealmOrUpdate(E object) {
        checkInTransaction();
        checkStorable(object);
        Field key = primaryKeyField(object.getClass());
        if (key == null) {
            throw new IllegalArgumentException("A RealmObject with no @PrimaryKey cannot be updated: "
                    + object.getClass().getName());
        }
        synchronized (tables) {
            List<RealmObject> table = table(object.getClass());
            int index = indexOfKey(table, key, read(key, object));
            if (index >= 0) {
                // The stored entry is replaced by reference rather than having its fields updated,
                // so anyone holding the old object no longer sees stored data through it.
                table.set(index, object);
            } else {
                table.add(object);
            }
        }
        return object;
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
        return new RealmQuery<>(this, clazz);
    }

    // ---- used by RealmQuery and RealmResults ----

    void addCommitListener(Runnable listener) {
        commitListeners.add(listener);
    }

    void removeCommitListener(Runnable listener) {
        commitListeners.remove(listener);
    }

    void checkInTransaction() {
        if (!writeLock.isHeldByCurrentThread()) {
            throw new IllegalStateException(
                    "Changing Realm data can only be done from inside a transaction.");
        }
    }

    /** A new list of the stored objects of clazz that match every condition, sorted if asked. */
    <E extends RealmObject> List<E> select(Class<E> clazz, List<Condition> conditions,
                                           final Field sortField, final Sort sort) {
        List<E> result = new ArrayList<>();
        synchronized (tables) {
            List<RealmObject> table = tables.get(clazz);
            if (table != null) {
                for (RealmObject object : table) {
                    if (matches(object, conditions)) {
                        result.add(clazz.cast(object));
                    }
                }
            }
        }
        if (sortField != null) {
            Collections.sort(result, new Comparator<E>() {
                @SuppressWarnings({"unchecked", "rawtypes"})
                @Override
                public int compare(E a, E b) {
                    Comparable x = (Comparable) read(sortField, a);
                    Comparable y = (Comparable) read(sortField, b);
                    int order;
                    if (x == null || y == null) {
                        order = x == y ? 0 : (x == null ? -1 : 1);
                    } else {
                        order = x.compareTo(y);
                    }
                    return sort == Sort.DESCENDING ? -order : order;
                }
            });
        }
        return result;
    }

    /** Removes the first stored match (count 1) or every match (count -1); true if any was removed. */
    boolean delete(Class<?> clazz, List<Condition> conditions, Field sortField, Sort sort, int count) {
        checkInTransaction();
        @SuppressWarnings({"unchecked", "rawtypes"})
        List<RealmObject> victims = select((Class) clazz, conditions, sortField, sort);
        if (count >= 0 && victims.size() > count) {
            victims = victims.subList(0, count);
        }
        synchronized (tables) {
            List<RealmObject> table = table(clazz);
            for (RealmObject victim : victims) {
                int index = indexOfReference(table, victim);
                if (index >= 0) {
                    table.remove(index);
                }
            }
        }
        return !victims.isEmpty();
    }

    /** A persisted (non-static, non-transient, not @Ignore) field of clazz or its superclasses. */
    static Field field(Class<?> clazz, String name) {
        for (Class<?> c = clazz; c != null && c != RealmObject.class; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                if (isPersisted(f)) {
                    f.setAccessible(true);
                    return f;
                }
                break;
            } catch (NoSuchFieldException ignored) {
                // look in the superclass
            }
        }
        throw new IllegalArgumentException("Field '" + name + "' does not exist in " + clazz.getSimpleName());
    }

    static Object read(Field field, Object object) {
        try {
            return field.get(object);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    static final class Condition {
        final Field field;
        final Object value;

        Condition(Field field, Object value) {
            this.field = field;
            this.value = value;
        }
    }

    // ---- private helpers ----

    private static boolean matches(RealmObject object, List<Condition> conditions) {
        for (Condition condition : conditions) {
            if (!sameValue(read(condition.field, object), condition.value)) {
                return false;
            }
        }
        return true;
    }

    private static boolean sameValue(Object stored, Object wanted) {
        if (stored == null || wanted == null) {
            return stored == wanted;
        }
        if (stored instanceof Number && wanted instanceof Number) {
            return ((Number) stored).longValue() == ((Number) wanted).longValue();
        }
        return stored.equals(wanted);
    }

    private static boolean isPersisted(Field f) {
        int mod = f.getModifiers();
        return !Modifier.isStatic(mod) && !Modifier.isTransient(mod) && !f.isAnnotationPresent(Ignore.class);
    }

    private static Field primaryKeyField(Class<?> clazz) {
        for (Class<?> c = clazz; c != null && c != RealmObject.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                if (f.isAnnotationPresent(PrimaryKey.class)) {
                    f.setAccessible(true);
                    return f;
                }
            }
        }
        return null;
    }

    private static void checkStorable(RealmObject object) {
        if (object == null) {
            throw new IllegalArgumentException("Null objects cannot be copied into Realm.");
        }
        for (Class<?> c = object.getClass(); c != null && c != RealmObject.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                if (f.isAnnotationPresent(Required.class) && isPersisted(f)) {
                    f.setAccessible(true);
                    if (read(f, object) == null) {
                        throw new IllegalArgumentException("Trying to set non-nullable field '"
                                + f.getName() + "' to null.");
                    }
                }
            }
        }
    }

    private List<RealmObject> table(Class<?> clazz) {
        List<RealmObject> table = tables.get(clazz);
        if (table == null) {
            table = new ArrayList<>();
            tables.put(clazz, table);
        }
        return table;
    }

    private static int indexOfReference(List<RealmObject> table, RealmObject object) {
        for (int i = 0; i < table.size(); i++) {
            if (table.get(i) == object) {
                return i;
            }
        }
        return -1;
    }

    private static int indexOfKey(List<RealmObject> table, Field key, Object value) {
        for (int i = 0; i < table.size(); i++) {
            if (sameValue(read(key, table.get(i)), value)) {
                return i;
            }
        }
        return -1;
    }

    private Map<Class<?>, List<RealmObject>> copyTables() {
        Map<Class<?>, List<RealmObject>> copy = new HashMap<>();
        Iterator<Map.Entry<Class<?>, List<RealmObject>>> it = tables.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<Class<?>, List<RealmObject>> e = it.next();
            copy.put(e.getKey(), new ArrayList<>(e.getValue()));
        }
        return copy;
    }
}
