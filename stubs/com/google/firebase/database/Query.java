// Stand-in for the Firebase Realtime Database SDK (not served here): an in-memory tree in the app's process.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import co.lanritra.standin.DatabaseBackend;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.TreeMap;

public class Query {
    final String path;
    /** Child path the children are ordered by, or null for key order. */
    final String orderBy;
    final Double start;
    final Double end;

    Query(String path, String orderBy, Double start, Double end) {
        this.path = path;
        this.orderBy = orderBy;
        this.start = start;
        this.end = end;
    }

    public Query orderByChild(String path) {
        // A second orderByChild just replaces the ordering here, whereas the real SDK throws
        // IllegalArgumentException when a query is given more than one orderBy.
        return new Query(this.path, path, start, end);
    }

    public Query startAt(double value) {
        // A second startAt replaces the first here, and endAt likewise, whereas the real SDK
        // throws IllegalArgumentException when either bound is set twice.
        return new Query(path, orderBy, value, end);
    }

    public Query endAt(double value) {
        return new Query(path, orderBy, start, value);
    }

    /**
     * Nothing here ever calls onCancelled, because no rules deny a read; the real SDK calls it
     * when the server rejects the listen.
     */
    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        DatabaseBackend.watch(new Registration(this, listener, null));
        return listener;
    }

    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        View v = view(DatabaseBackend.node(path));
        DataSnapshot s = new DataSnapshot(refAt(path), v.node, v.order);
        post(() -> listener.onDataChange(s));
    }

    public ChildEventListener addChildEventListener(ChildEventListener listener) {
        DatabaseBackend.watch(new Registration(this, null, listener));
        return listener;
    }

    public void removeEventListener(ValueEventListener listener) {
        remove(listener);
    }

    public void removeEventListener(ChildEventListener listener) {
        remove(listener);
    }

    // ---- internals ----

    private boolean isDefault() {
        return orderBy == null && start == null && end == null;
    }

    private boolean sameSpec(Query q) {
        return Objects.equals(orderBy, q.orderBy) && Objects.equals(start, q.start) && Objects.equals(end, q.end);
    }

    /** A default query drops the listener at its path whatever the spec; others only the same spec. */
    private void remove(Object listener) {
        for (DatabaseBackend.Watcher w : DatabaseBackend.watchers()) {
            if (!(w instanceof Registration)) continue;
            Registration r = (Registration) w;
            if (r.listener() == listener && r.query.path.equals(path) && (isDefault() || sameSpec(r.query))) {
                r.active = false;
                DatabaseBackend.unwatch(r);
            }
        }
    }

    static DatabaseReference refAt(String path) {
        return new DatabaseReference(path);
    }

    static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    /** What the query sees of a node: the children that pass, in query order. */
    static final class View {
        final Object node;
        final List<String> order;

        View(Object node, List<String> order) {
            this.node = node;
            this.order = order;
        }

        Map<?, ?> children() {
            return node instanceof Map ? (Map<?, ?>) node : Collections.emptyMap();
        }

        List<String> keys() {
            if (order != null) return order;
            List<String> out = new ArrayList<>();
            for (Object k : children().keySet()) out.add((String) k);
            return out;
        }
    }

    View view(Object node) {
        // Without orderByChild, start and end are ignored and every child is kept, unlike the real
        // SDK, which then filters the children by priority.
        if (orderBy == null) return new View(node, null);
        if (!(node instanceof Map)) return new View(null, Collections.emptyList());
        @SuppressWarnings("unchecked")
        TreeMap<String, Object> all = (TreeMap<String, Object>) node;
        List<Map.Entry<String, Object>> entries = new ArrayList<>(all.entrySet());
        // Stable sort of key-ordered entries: equal values stay in key order.
        entries.sort((a, b) -> compareValues(childValue(a.getValue()), childValue(b.getValue())));
        TreeMap<String, Object> kept = new TreeMap<>(all.comparator());
        List<String> order = new ArrayList<>();
        for (Map.Entry<String, Object> e : entries) {
            Object v = childValue(e.getValue());
            if (start != null && compareValues(v, start) < 0) continue;
            if (end != null && compareValues(v, end) > 0) continue;
            kept.put(e.getKey(), e.getValue());
            order.add(e.getKey());
        }
        return new View(kept.isEmpty() ? null : kept, order);
    }

    private Object childValue(Object node) {
        for (String s : orderBy.split("/")) {
            if (s.isEmpty()) continue;
            if (!(node instanceof Map)) return null;
            node = ((Map<?, ?>) node).get(s);
        }
        return node;
    }

    /** Firebase value order: null, false, true, numbers, strings, objects. */
    private static int compareValues(Object a, Object b) {
        int ra = rank(a), rb = rank(b);
        if (ra != rb) return Integer.compare(ra, rb);
        if (ra == 3) return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        if (ra == 4) return ((String) a).compareTo((String) b);
        return 0;
    }

    private static int rank(Object v) {
        if (v == null) return 0;
        if (v instanceof Boolean) return (Boolean) v ? 2 : 1;
        if (v instanceof Number) return 3;
        if (v instanceof String) return 4;
        return 5;
    }

    /** One listener on one query; told by the backend after every write. */
    static final class Registration implements DatabaseBackend.Watcher {
        final Query query;
        final ValueEventListener valueListener;
        final ChildEventListener childListener;
        volatile boolean active = true;
        private boolean started;
        private View last;

        Registration(Query query, ValueEventListener valueListener, ChildEventListener childListener) {
            this.query = query;
            this.valueListener = valueListener;
            this.childListener = childListener;
        }

        Object listener() {
            return valueListener != null ? valueListener : childListener;
        }

        @Override
        public void changed() {
            View now = query.view(DatabaseBackend.node(query.path));
            View before = last;
            boolean first = !started;
            started = true;
            last = now;
            if (!first && (before.node == now.node || Objects.equals(before.node, now.node))) return;
            List<Runnable> events = valueListener != null ? valueEvents(now) : childEvents(first ? null : before, now);
            if (events.isEmpty()) return;
            post(() -> {
                for (Runnable e : events) {
                    if (!active) return;
                    e.run();
                }
            });
        }

        private List<Runnable> valueEvents(View now) {
            DataSnapshot s = new DataSnapshot(refAt(query.path), now.node, now.order);
            return Collections.singletonList(() -> valueListener.onDataChange(s));
        }

        private List<Runnable> childEvents(View before, View now) {
            List<Runnable> events = new ArrayList<>();
            Map<?, ?> oldChildren = before == null ? Collections.emptyMap() : before.children();
            Map<?, ?> newChildren = now.children();
            List<String> oldKeys = before == null ? Collections.emptyList() : before.keys();
            List<String> newKeys = now.keys();
            for (String k : oldKeys) {
                if (!newChildren.containsKey(k)) {
                    DataSnapshot s = child(k, oldChildren.get(k));
                    events.add(() -> childListener.onChildRemoved(s));
                }
            }
            List<Runnable> moved = new ArrayList<>();
            List<Runnable> changed = new ArrayList<>();
            Set<String> common = new HashSet<>();
            for (String k : newKeys) if (oldChildren.containsKey(k)) common.add(k);
            String prev = null;
            for (String k : newKeys) {
                DataSnapshot s = child(k, newChildren.get(k));
                String p = prev;
                if (!oldChildren.containsKey(k)) {
                    events.add(() -> childListener.onChildAdded(s, p));
                } else if (!Objects.equals(oldChildren.get(k), newChildren.get(k))) {
                    if (!Objects.equals(prevAmong(oldKeys, common, k), prevAmong(newKeys, common, k))) {
                        moved.add(() -> childListener.onChildMoved(s, p));
                    }
                    changed.add(() -> childListener.onChildChanged(s, p));
                }
                prev = k;
            }
            events.addAll(moved);
            events.addAll(changed);
            return events;
        }

        private static String prevAmong(List<String> keys, Set<String> common, String key) {
            String prev = null;
            for (String k : keys) {
                if (k.equals(key)) return prev;
                if (common.contains(k)) prev = k;
            }
            return prev;
        }

        private DataSnapshot child(String key, Object node) {
            return new DataSnapshot(refAt(query.path.isEmpty() ? key : query.path + "/" + key), node, null);
        }
    }
}
