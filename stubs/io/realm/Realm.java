// Stand-in for Realm: a small working in-memory replacement, written for this project; only the
// members the app calls. Realm's native library does not load on the JVM, so the data lives in a
// map shared by every instance: the realm's file (the app's files folder and the configuration
// name, where Realm keeps it), then model class, then the stored objects.
// Stored objects stay the same instances, so a change made in a transaction is what later queries
// see, as with Realm's managed objects. Nothing is written to disk.
package io.realm;

import android.content.Context;

import io.realm.annotations.PrimaryKey;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Realm {

    /** Guards every read and write of the shared store; the EPG services write from other threads. */
    static final Object LOCK = new Object();
    private static final Map<String, Map<Class<?>, List<Object>>> STORE = new HashMap<>();

    private final Map<Class<?>, List<Object>> tables;

    private Realm(Map<Class<?>, List<Object>> tables) {
        this.tables = tables;
    }

    /** The folder Realm keeps its files in; each file is one store. */
    private static String filesDir = "";

    public static void init(Context context) {
        filesDir = context.getFilesDir().getPath();
    }

    /** Nothing in the app opens the default instance, so the default configuration is not kept. */
    public static void setDefaultConfiguration(RealmConfiguration configuration) {
    }

    /** Every instance opened with the same file sees the same data. */
    public static Realm getInstance(RealmConfiguration configuration) {
        synchronized (LOCK) {
            String file = filesDir + "/" + configuration.getName();
            Map<Class<?>, List<Object>> tables = STORE.get(file);
            if (tables == null) {
                tables = new HashMap<>();
                STORE.put(file, tables);
            }
            return new Realm(tables);
        }
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
        return new RealmQuery<>(table(clazz), clazz);
    }

    /** Runs the transaction at once on the calling thread. */
    public void executeTransaction(Transaction transaction) {
        transaction.execute(this);
    }

    /**
     * Runs the transaction on the calling thread, then onSuccess. The callers only refresh their
     * views in onSuccess, so running both at once keeps them in order without a background thread.
     */
    public void executeTransactionAsync(Transaction transaction, Transaction.OnSuccess onSuccess) {
        transaction.execute(this);
        onSuccess.onSuccess();
    }

    /** Nothing is held open here: the data stay in the shared map for the other instances. */
    public void close() {
    }

    public void insertOrUpdate(RealmObject object) {
        insertOrUpdate(Collections.singletonList(object));
    }

    /**
     * An object whose class has a @PrimaryKey field replaces the stored object with the same key,
     * in its place; otherwise it is appended.
     */
    public void insertOrUpdate(Collection<? extends RealmObject> objects) {
        synchronized (LOCK) {
            // key value -> position in the table, built once per class for this call
            Map<Class<?>, Map<Object, Integer>> positions = new HashMap<>();
            for (RealmObject object : objects) {
                Class<?> clazz = object.getClass();
                List<Object> table = table(clazz);
                Field key = primaryKey(clazz);
                if (key == null) {
                    table.add(object);
                    continue;
                }
                Map<Object, Integer> byKey = positions.get(clazz);
                if (byKey == null) {
                    byKey = new HashMap<>();
                    for (int i = 0; i < table.size(); i++) {
                        byKey.put(read(key, table.get(i)), i);
                    }
                    positions.put(clazz, byKey);
                }
                Object value = read(key, object);
                Integer at = byKey.get(value);
                if (at != null) {
                    table.set(at, object);
                } else {
                    byKey.put(value, table.size());
                    table.add(object);
                }
            }
        }
    }

    private List<Object> table(Class<?> clazz) {
        synchronized (LOCK) {
            List<Object> table = tables.get(clazz);
            if (table == null) {
                table = new ArrayList<>();
                tables.put(clazz, table);
            }
            return table;
        }
    }

    /** Removes this very object from every store that holds it (RealmObject.deleteFromRealm). */
    static void delete(RealmObject object) {
        synchronized (LOCK) {
            for (Map<Class<?>, List<Object>> tables : STORE.values()) {
                List<Object> table = tables.get(object.getClass());
                if (table != null) {
                    table.removeIf(stored -> stored == object);
                }
            }
        }
    }

    private static Field primaryKey(Class<?> clazz) {
        for (Class<?> c = clazz; c != null; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (field.isAnnotationPresent(PrimaryKey.class)) {
                    field.setAccessible(true);
                    return field;
                }
            }
        }
        return null;
    }

    /** The named field of the class or of a superclass, made accessible. */
    static Field field(Class<?> clazz, String name) {
        for (Class<?> c = clazz; c != null; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(name);
                field.setAccessible(true);
                return field;
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        throw new IllegalArgumentException("Invalid query: field '" + name + "' not found in class '"
                + clazz.getSimpleName() + "'.");
    }

    static Object read(Field field, Object object) {
        try {
            return field.get(object);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    public interface Transaction {
        void execute(Realm realm);

        interface OnSuccess {
            void onSuccess();
        }
    }
}
