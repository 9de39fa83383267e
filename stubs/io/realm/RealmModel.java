// Stand-in for Realm Java's RealmModel (Realm can't run on a JVM): the marker type of objects the in-memory store holds.
package io.realm;

public interface RealmModel {
}
