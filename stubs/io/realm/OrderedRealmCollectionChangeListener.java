// Stand-in for Realm Java's OrderedRealmCollectionChangeListener (Realm can't run on a JVM).
package io.realm;

public interface OrderedRealmCollectionChangeListener<T> {
    void onChange(T t, OrderedCollectionChangeSet changeSet);
}
