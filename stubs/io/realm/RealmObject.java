// Stand-in for Realm Java's RealmObject (Realm can't run on a JVM): base of the app's models; the in-memory store
// marks the objects it holds (managed) and the ones deleted from it (no longer valid).
package io.realm;

import java.util.Collections;

public abstract class RealmObject implements RealmModel {

    transient boolean realmManaged;
    transient boolean realmDeleted;

    /** The store that holds this object. */
    public Realm getRealm() {
        return Realm.getDefaultInstance();
    }

    /** Deletes this object from the store and from every list that holds it. */
    public final void deleteFromRealm() {
        deleteFromRealm(this);
    }

    public static <E extends RealmModel> void deleteFromRealm(E object) {
        // An unmanaged object is just marked deleted, unlike Realm, which throws
        // IllegalArgumentException for it.
        MemoryStore.delete(Collections.singletonList(object));
    }

    /** False for null and for objects deleted from the store; unmanaged objects are valid. */
    public static <E extends RealmModel> boolean isValid(E object) {
        if (object == null) return false;
        return !(object instanceof RealmObject) || !((RealmObject) object).realmDeleted;
    }
}
