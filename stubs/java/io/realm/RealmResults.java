/*
 * Stand-in for Realm's io.realm.RealmResults (Realm's native library cannot run on the JVM; see Realm.java).
 * A read-only List of the rows a query finds. It is live, as in Realm: size() and get() run the query
 * again, so they show later writes; an iterator goes over the rows found when it was made.
 */
package io.realm;

import java.lang.reflect.Field;
import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class RealmResults<E extends RealmModel> extends AbstractList<E> {

    private final Realm realm;
    private final Class<E> clazz;
    private final RealmQuery<E> query;
    // The field the rows are sorted by (ascending), or null for the order they were added in.
    private final Field sortField;

    RealmResults(Realm realm, Class<E> clazz, RealmQuery<E> query, Field sortField) {
        this.realm = realm;
        this.clazz = clazz;
        this.query = query;
        this.sortField = sortField;
    }

    List<E> rows() {
        List<E> rows = query.rows();
        if (sortField != null) {
            rows.sort((a, b) -> compare(Realm.get(sortField, a), Realm.get(sortField, b)));
        }
        return rows;
    }

    // Nulls first, then the values' natural order (text compares as text).
    @SuppressWarnings("unchecked")
    private static int compare(Object a, Object b) {
        if (a == null || b == null) {
            return a == null ? (b == null ? 0 : -1) : 1;
        }
        return ((Comparable<Object>) a).compareTo(b);
    }

    @Override
    public E get(int location) {
        return rows().get(location);
    }

    @Override
    public int size() {
        return rows().size();
    }

    @Override
    public Iterator<E> iterator() {
        return Collections.unmodifiableList(rows()).iterator();
    }

    // The same rows sorted ascending by the field.
    public RealmResults<E> sort(String fieldName) {
        return new RealmResults<>(realm, clazz, query, Realm.field(clazz, fieldName));
    }

    // A query over these rows.
    public RealmQuery<E> where() {
        return new RealmQuery<>(realm, clazz, this);
    }

    // Deletes every row of the results (which are then empty); false when there was none.
    public boolean deleteAllFromRealm() {
        List<E> rows = rows();
        if (rows.isEmpty()) {
            return false;
        }
        realm.checkInTransaction();
        for (E row : rows) {
            realm.remove((RealmObject) row);
        }
        return true;
    }
}
