// Stand-in for Realm's RealmQuery: a small working replacement, written for this project; only the
// members the app calls. Conditions name fields as strings and are read by reflection; all of them
// must match. The sort, wherever it stands in the chain, applies to the filtered objects.
package io.realm;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.function.Predicate;

public class RealmQuery<E extends RealmObject> {

    private final List<Object> table;
    private final Class<E> clazz;
    private final List<Predicate<Object>> conditions = new ArrayList<>();
    private Comparator<Object> order;

    RealmQuery(List<Object> table, Class<E> clazz) {
        this.table = table;
        this.clazz = clazz;
    }

    public RealmQuery<E> equalTo(String fieldName, String value) {
        return condition(fieldName, v -> Objects.equals(v, value));
    }

    public RealmQuery<E> equalTo(String fieldName, int value) {
        return condition(fieldName, v -> v instanceof Number && ((Number) v).longValue() == value);
    }

    public RealmQuery<E> equalTo(String fieldName, boolean value) {
        return condition(fieldName, v -> Objects.equals(v, value));
    }

    public RealmQuery<E> notEqualTo(String fieldName, String value) {
        return condition(fieldName, v -> !Objects.equals(v, value));
    }

    public RealmQuery<E> greaterThan(String fieldName, long value) {
        return condition(fieldName, v -> v instanceof Number && ((Number) v).longValue() > value);
    }

    /** A null field never matches; Case.INSENSITIVE compares both sides lower-cased. */
    public RealmQuery<E> contains(String fieldName, String value, Case casing) {
        String lower = value.toLowerCase(Locale.ROOT);
        return condition(fieldName, v -> v != null && ((String) v).toLowerCase(Locale.ROOT).contains(lower));
    }

    public RealmQuery<E> sort(String fieldName) {
        return sort(fieldName, Sort.ASCENDING);
    }

    /** Strings, numbers, booleans and dates sort by their natural order, nulls first when ascending. */
    @SuppressWarnings("unchecked")
    public RealmQuery<E> sort(String fieldName, Sort sortOrder) {
        Field field = Realm.field(clazz, fieldName);
        Comparator<Object> ascending = Comparator.comparing(o -> (Comparable<Object>) Realm.read(field, o),
                Comparator.nullsFirst(Comparator.<Comparable<Object>>naturalOrder()));
        order = sortOrder == Sort.DESCENDING ? ascending.reversed() : ascending;
        return this;
    }

    @SuppressWarnings("unchecked")
    public RealmResults<E> findAll() {
        List<E> found = new ArrayList<>();
        synchronized (Realm.LOCK) {
            for (Object object : table) {
                if (matches(object)) {
                    found.add((E) object);
                }
            }
        }
        if (order != null) {
            found.sort(order);
        }
        return new RealmResults<>(table, found);
    }

    /** The first object findAll would return, or null. */
    public E findFirst() {
        RealmResults<E> results = findAll();
        return results.isEmpty() ? null : results.get(0);
    }

    private RealmQuery<E> condition(String fieldName, Predicate<Object> test) {
        Field field = Realm.field(clazz, fieldName);
        conditions.add(object -> test.test(Realm.read(field, object)));
        return this;
    }

    private boolean matches(Object object) {
        for (Predicate<Object> condition : conditions) {
            if (!condition.test(object)) {
                return false;
            }
        }
        return true;
    }
}
