// Stand-in for Realm Java's RealmQuery (Realm can't run on a JVM): filters a table or a RealmList of the
// in-memory store by Java field name.
package io.realm;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.function.Predicate;
import java.util.function.Supplier;

public class RealmQuery<E> {

    private final Supplier<List<E>> source;
    private final List<Predicate<Object>> conditions = new ArrayList<>();
    private boolean negateNext;

    RealmQuery(Supplier<List<E>> source) {
        this.source = source;
    }

    public RealmQuery<E> equalTo(String fieldName, String value) {
        return add(o -> Objects.equals(MemoryStore.read(o, fieldName), value));
    }

    public RealmQuery<E> equalTo(String fieldName, Boolean value) {
        return add(o -> Objects.equals(MemoryStore.read(o, fieldName), value));
    }

    public RealmQuery<E> notEqualTo(String fieldName, String value) {
        return not().equalTo(fieldName, value);
    }

    /** Matches objects whose field equals any of the values (none for an empty array). */
    public RealmQuery<E> in(String fieldName, String[] values) {
        List<String> allowed = new ArrayList<>(Arrays.asList(values));
        return add(o -> allowed.contains(MemoryStore.read(o, fieldName)));
    }

    /** Negates the next condition. */
    public RealmQuery<E> not() {
        negateNext = true;
        return this;
    }

    public RealmResults<E> findAll() {
        return new RealmResults<>(matches());
    }

    /** Runs at once: the results come back already loaded. */
    public RealmResults<E> findAllAsync() {
        return findAll();
    }

    public E findFirst() {
        List<E> found = matches();
        return found.isEmpty() ? null : found.get(0);
    }

    public long count() {
        return matches().size();
    }

    /** The largest value of a numeric field among the matches, or null when there is none. */
    public Number max(String fieldName) {
        Number max = null;
        for (E e : matches()) {
            Object value = MemoryStore.read(e, fieldName);
            // Values that are not numbers are skipped, so a non-numeric field gives null, unlike
            // Realm, which throws IllegalArgumentException for it.
            if (value instanceof Number && (max == null || compare((Number) value, max) > 0)) {
                max = (Number) value;
            }
        }
        return max;
    }

    private static int compare(Number a, Number b) {
        if (isIntegral(a) && isIntegral(b)) return Long.compare(a.longValue(), b.longValue());
        return Double.compare(a.doubleValue(), b.doubleValue());
    }

    private static boolean isIntegral(Number n) {
        return n instanceof Long || n instanceof Integer || n instanceof Short || n instanceof Byte;
    }

    private RealmQuery<E> add(Predicate<Object> condition) {
        conditions.add(negateNext ? condition.negate() : condition);
        negateNext = false;
        return this;
    }

    private List<E> matches() {
        List<E> found = new ArrayList<>();
        synchronized (MemoryStore.LOCK) {
            for (E e : source.get()) {
                boolean ok = true;
                for (Predicate<Object> c : conditions) {
                    if (!c.test(e)) {
                        ok = false;
                        break;
                    }
                }
                if (ok) found.add(e);
            }
        }
        return found;
    }
}
