// Stand-in for Realm's io.realm.RealmQuery: a query over one class of the in-memory store.
package io.realm;

import java.util.List;

public class RealmQuery<E extends RealmObject> {

    private final Class<E> clazz;
    private final List<RealmObject> rows;

    RealmQuery(Class<E> clazz, List<RealmObject> rows) {
        this.clazz = clazz;
        this.rows = rows;
    }

    /** Every stored object of the class, in the order they were stored. */
    public RealmResults<E> findAll() {
        RealmResults<E> results = new RealmResults<>();
        for (RealmObject row : rows) {
            results.add(clazz.cast(row));
        }
        return results;
    }
}
