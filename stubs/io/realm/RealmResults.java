// Stand-in for Realm's io.realm.RealmResults: the objects a query found, oldest first.
package io.realm;

import java.util.ArrayList;

public class RealmResults<E> extends ArrayList<E> {

    /** The newest object; IndexOutOfBoundsException when nothing was found. */
    public E last() {
        return get(size() - 1);
    }
}
