// Stand-in for Realm Java's RealmList (Realm can't run on a JVM): a plain list of the objects (or values) a model
// links to; the in-memory store removes deleted objects from it.
package io.realm;

import java.util.ArrayList;
import java.util.Arrays;

public class RealmList<E> extends ArrayList<E> {

    public RealmList() {
    }

    /** An unmanaged list holding the given elements. */
    @SafeVarargs
    public RealmList(E... objects) {
        super(Arrays.asList(objects));
    }

    /** A query over the list's current elements. */
    public RealmQuery<E> where() {
        // Works on unmanaged lists too, unlike Realm, which throws UnsupportedOperationException
        // for them.
        return new RealmQuery<>(() -> new ArrayList<>(this));
    }

    /** Deletes every element from the store, then empties the list. */
    public boolean deleteAllFromRealm() {
        if (isEmpty()) return false;
        MemoryStore.delete(new ArrayList<>(this));
        clear();
        return true;
    }
}
