// Stand-in for Realm Java's OrderedCollectionChangeSet (Realm can't run on a JVM): passed to results listeners, carries nothing.
package io.realm;

public interface OrderedCollectionChangeSet {
}
