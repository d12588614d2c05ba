// Stand-in for Realm's Android database (io.realm), whose library needs a device's native code:
// an in-memory store that lasts as long as the process. Only the members the app calls.
package io.realm;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Realm {

    private static final Realm DEFAULT_INSTANCE = new Realm();

    private final Map<Class<?>, List<RealmObject>> tables = new HashMap<>();
    /** Objects copied in the open transaction; they become visible when it commits. */
    private List<RealmObject> pending = null;

    public static Realm getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public synchronized <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
        List<RealmObject> table = tables.get(clazz);
        return new RealmQuery<>(clazz, table == null ? new ArrayList<RealmObject>() : new ArrayList<>(table));
    }

    public synchronized void beginTransaction() {
        if (pending != null) {
            throw new IllegalStateException("A transaction is already open");
        }
        pending = new ArrayList<>();
    }

    public synchronized <E extends RealmObject> E copyToRealm(E object) {
        if (pending == null) {
            throw new IllegalStateException("Changing the store is only allowed inside a transaction");
        }
        pending.add(object);
        return object;
    }

    public synchronized void commitTransaction() {
        for (RealmObject object : pending) {
            List<RealmObject> table = tables.get(object.getClass());
            if (table == null) {
                table = new ArrayList<>();
                tables.put(object.getClass(), table);
            }
            table.add(object);
        }
        pending = null;
    }
}
