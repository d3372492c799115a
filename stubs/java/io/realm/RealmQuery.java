/*
 * Stand-in for Realm's io.realm.RealmQuery (Realm's native library cannot run on the JVM; see Realm.java).
 * Conditions on the model's declared fields, all of which a row must meet; case-sensitive, as Realm's
 * default. A field that does not exist or has another type is refused, as in Realm.
 */
package io.realm;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.function.Predicate;

public class RealmQuery<E extends RealmModel> {

    private final Realm realm;
    private final Class<E> clazz;
    // The results the query narrows down, or null for all rows of the class.
    private final RealmResults<E> source;
    private final List<Predicate<Object>> conditions;

    RealmQuery(Realm realm, Class<E> clazz, RealmResults<E> source) {
        this(realm, clazz, source, new ArrayList<>());
    }

    private RealmQuery(Realm realm, Class<E> clazz, RealmResults<E> source, List<Predicate<Object>> conditions) {
        this.realm = realm;
        this.clazz = clazz;
        this.source = source;
        this.conditions = conditions;
    }

    public RealmQuery<E> equalTo(String fieldName, String value) {
        Field field = field(fieldName, String.class);
        conditions.add(row -> Objects.equals(Realm.get(field, row), value));
        return this;
    }

    public RealmQuery<E> equalTo(String fieldName, Boolean value) {
        Field field = field(fieldName, boolean.class, Boolean.class);
        conditions.add(row -> Objects.equals(Realm.get(field, row), value));
        return this;
    }

    public RealmQuery<E> contains(String fieldName, String value) {
        Field field = field(fieldName, String.class);
        conditions.add(row -> {
            String text = (String) Realm.get(field, row);
            return text != null && value != null && text.contains(value);
        });
        return this;
    }

    public RealmQuery<E> beginsWith(String fieldName, String value) {
        Field field = field(fieldName, String.class);
        conditions.add(row -> {
            String text = (String) Realm.get(field, row);
            return text != null && value != null && text.startsWith(value);
        });
        return this;
    }

    // The rows that meet the conditions now and after later changes (the results are live).
    public RealmResults<E> findAll() {
        return new RealmResults<>(realm, clazz, new RealmQuery<>(realm, clazz, source, new ArrayList<>(conditions)), null);
    }

    // The first row that meets the conditions, or null when none does.
    public E findFirst() {
        List<E> rows = rows();
        return rows.isEmpty() ? null : rows.get(0);
    }

    List<E> rows() {
        List<E> rows = new ArrayList<>();
        for (Object row : source != null ? source.rows() : realm.table(clazz)) {
            boolean matches = true;
            for (Predicate<Object> condition : conditions) {
                if (!condition.test(row)) {
                    matches = false;
                    break;
                }
            }
            if (matches) {
                rows.add(clazz.cast(row));
            }
        }
        return rows;
    }

    private Field field(String fieldName, Class<?>... types) {
        Field field = Realm.field(clazz, fieldName);
        for (Class<?> type : types) {
            if (field.getType() == type) {
                return field;
            }
        }
        throw new IllegalArgumentException("Field '" + fieldName + "': type mismatch. Was " + field.getType().getSimpleName() + ", expected " + types[0].getSimpleName() + ".");
    }
}
