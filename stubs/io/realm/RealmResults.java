// Stand-in for Realm's RealmResults: a small working replacement, written for this project; only
// the members the app calls. A snapshot list of the objects a query found (the same instances as
// in the store); it remembers its store so that deleteAllFromRealm can remove them there.
package io.realm;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;

public class RealmResults<E> extends ArrayList<E> {

    private final List<Object> table;

    RealmResults(List<Object> table, Collection<E> items) {
        super(items);
        this.table = table;
    }

    /** Removes every object of these results from the store and empties the results. */
    public boolean deleteAllFromRealm() {
        boolean deleted = !isEmpty();
        synchronized (Realm.LOCK) {
            Set<Object> gone = Collections.newSetFromMap(new IdentityHashMap<>());
            gone.addAll(this);
            table.removeIf(gone::contains);
        }
        clear();
        return deleted;
    }
}
