// Stand-in for Realm Java's RealmResults (Realm can't run on a JVM): the objects a query matched when it ran.
package io.realm;

import android.os.Handler;
import android.os.Looper;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

public class RealmResults<E> extends AbstractList<E> {

    private final List<E> items;

    RealmResults(List<E> items) {
        this.items = items;
    }

    @Override
    public E get(int index) {
        return items.get(index);
    }

    @Override
    public int size() {
        return items.size();
    }

    /** Deletes every matched object from the store; the results are empty afterwards. */
    public boolean deleteAllFromRealm() {
        if (items.isEmpty()) return false;
        MemoryStore.delete(new ArrayList<>(items));
        items.clear();
        return true;
    }

    /** The results are already loaded: the listener is called once, on the main looper. */
    public void addChangeListener(OrderedRealmCollectionChangeListener<RealmResults<E>> listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onChange(this, new OrderedCollectionChangeSet() {
        }));
    }
}
