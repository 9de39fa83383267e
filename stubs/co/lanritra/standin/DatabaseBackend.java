// Stand-in for the Firebase Realtime Database backend (not served here): the one in-memory tree of
// the app's process, read and written by the com.google.firebase.database stand-in and by the
// stand-in REST server.
package co.lanritra.standin;

import com.google.firebase.database.DatabaseException;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Pattern;

/**
 * The tree is persistent: a write copies the maps on the path from the root to the written node
 * and never changes a published map, so a node handed out stays valid and an unchanged subtree
 * keeps its identity. Inner nodes are TreeMaps in Firebase key order; leaves are String, Long,
 * Double or Boolean. Empty maps and nulls are never stored.
 */
public final class DatabaseBackend {

    /** Told after every write; the client classes compare what they watch themselves. */
    public interface Watcher {
        void changed();
    }

    /** Firebase key order: keys that are 32-bit integers first, numerically, then the rest. */
    private static final Comparator<String> KEY_ORDER = (a, b) -> {
        Integer ia = intKey(a), ib = intKey(b);
        if (ia != null && ib != null) return Integer.compare(ia, ib);
        if (ia != null) return -1;
        if (ib != null) return 1;
        return a.compareTo(b);
    };

    private static final Pattern INT_KEY = Pattern.compile("-?[1-9][0-9]*");

    private static final String PUSH_CHARS = "-0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ_abcdefghijklmnopqrstuvwxyz";
    private static final SecureRandom RANDOM = new SecureRandom();
    private static long lastPushTime;
    private static final int[] lastPushRandom = new int[12];

    /** The client is always connected to this in-process backend, so ".info/connected" is true. */
    private static final Object CONNECTED = toNode(java.util.Map.of(".info", java.util.Map.of("connected", true)));
    private static Object root = CONNECTED;
    private static final List<Watcher> watchers = new ArrayList<>();

    private DatabaseBackend() {
    }

    public static synchronized Object get(String path) {
        return toPlain(node(path));
    }

    public static void set(String path, Object value) {
        Object n = toNode(value);
        synchronized (DatabaseBackend.class) {
            root = setAt(root, segments(path), 0, n);
            notifyWatchers();
        }
    }

    public static void update(String path, Map<String, Object> children) {
        List<String> base = segments(path);
        List<List<String>> paths = new ArrayList<>();
        List<Object> nodes = new ArrayList<>();
        for (Map.Entry<String, Object> e : children.entrySet()) {
            List<String> p = new ArrayList<>(base);
            p.addAll(segments(e.getKey()));
            paths.add(p);
            nodes.add(toNode(e.getValue()));
        }
        synchronized (DatabaseBackend.class) {
            for (int i = 0; i < paths.size(); i++) {
                root = setAt(root, paths.get(i), 0, nodes.get(i));
            }
            notifyWatchers();
        }
    }

    public static synchronized String push(String path) {
        long now = System.currentTimeMillis();
        boolean sameTime = now == lastPushTime;
        lastPushTime = now;
        char[] id = new char[20];
        for (int i = 7; i >= 0; i--) {
            id[i] = PUSH_CHARS.charAt((int) (now % 64));
            now /= 64;
        }
        if (!sameTime) {
            for (int i = 0; i < 12; i++) lastPushRandom[i] = RANDOM.nextInt(64);
        } else {
            // Same millisecond: count up so the keys still sort in creation order.
            int i = 11;
            while (i >= 0 && lastPushRandom[i] == 63) {
                lastPushRandom[i] = 0;
                i--;
            }
            if (i >= 0) lastPushRandom[i]++;
        }
        for (int i = 0; i < 12; i++) id[8 + i] = PUSH_CHARS.charAt(lastPushRandom[i]);
        return new String(id);
    }

    public static synchronized void clear() {
        root = CONNECTED;
        watchers.clear();
    }

    // ---- used by the com.google.firebase.database stand-in ----

    /** Registers a watcher and calls it once at once, under the same lock as the writes. */
    public static synchronized void watch(Watcher w) {
        w.changed();
        watchers.add(w);
    }

    public static synchronized void unwatch(Watcher w) {
        watchers.remove(w);
    }

    public static synchronized List<Watcher> watchers() {
        return new ArrayList<>(watchers);
    }

    /** The stored node at path (not a copy: never change it), or null. */
    public static synchronized Object node(String path) {
        Object n = root;
        for (String s : segments(path)) {
            if (!(n instanceof Map)) return null;
            n = ((Map<?, ?>) n).get(s);
        }
        return n;
    }

    /** Writes node at path only if the node there is still expected (same instance). */
    public static synchronized boolean compareAndSet(String path, Object expected, Object node) {
        if (node(path) != expected) return false;
        root = setAt(root, segments(path), 0, node);
        notifyWatchers();
        return true;
    }

    /** Converts an app value (plain value, Map, List, POJO, ServerValue placeholder) to a node. */
    public static Object toNode(Object value) {
        if (value == null) return null;
        if (value instanceof String || value instanceof Boolean) return value;
        if (value instanceof Double || value instanceof Float) {
            double d = ((Number) value).doubleValue();
            if (d == Math.rint(d) && Math.abs(d) < 9.0e15) return (long) d;
            return d;
        }
        if (value instanceof Number) return ((Number) value).longValue();
        if (value instanceof Map) {
            Map<?, ?> m = (Map<?, ?>) value;
            // The timestamp placeholder becomes this device's clock at once. Firebase fills it in
            // from the server's clock when the write reaches the server, and the client only
            // estimates it locally until then.
            if (m.size() == 1 && "timestamp".equals(m.get(".sv"))) return System.currentTimeMillis();
            TreeMap<String, Object> out = new TreeMap<>(KEY_ORDER);
            for (Map.Entry<?, ?> e : m.entrySet()) {
                if (!(e.getKey() instanceof String)) {
                    throw new DatabaseException("Maps with non-string keys are not supported");
                }
                Object child = toNode(e.getValue());
                if (child != null) out.put((String) e.getKey(), child);
            }
            return out.isEmpty() ? null : out;
        }
        if (value instanceof Collection) {
            TreeMap<String, Object> out = new TreeMap<>(KEY_ORDER);
            int i = 0;
            for (Object o : (Collection<?>) value) {
                Object child = toNode(o);
                if (child != null) out.put(String.valueOf(i), child);
                i++;
            }
            return out.isEmpty() ? null : out;
        }
        if (value instanceof Enum) return ((Enum<?>) value).name();
        if (value.getClass().isArray()) {
            throw new DatabaseException("Serializing Arrays is not supported, please use Lists instead");
        }
        return toNode(beanToMap(value));
    }

    /**
     * A deep, plain copy of a node as Firebase hands values out: HashMap, or ArrayList when all
     * keys are small non-negative integers (keys up to twice the count); leaves as they are.
     */
    public static Object toPlain(Object node) {
        if (!(node instanceof Map)) return node;
        Map<?, ?> m = (Map<?, ?>) node;
        int max = -1;
        boolean array = true;
        for (Object k : m.keySet()) {
            Integer i = intKey((String) k);
            if (i == null || i < 0) {
                array = false;
                break;
            }
            max = Math.max(max, i);
        }
        if (array && max < 2 * m.size()) {
            List<Object> list = new ArrayList<>(max + 1);
            for (int i = 0; i <= max; i++) list.add(toPlain(m.get(String.valueOf(i))));
            return list;
        }
        HashMap<String, Object> out = new HashMap<>();
        for (Map.Entry<?, ?> e : m.entrySet()) out.put((String) e.getKey(), toPlain(e.getValue()));
        return out;
    }

    // ---- internals ----

    private static void notifyWatchers() {
        // Watchers run at once, on the writing thread, while the class lock is still held. The
        // Firebase client raises its events later, on the Android main thread, instead.
        for (Watcher w : new ArrayList<>(watchers)) w.changed();
    }

    private static Object setAt(Object node, List<String> path, int i, Object value) {
        if (i == path.size()) return value;
        String key = path.get(i);
        @SuppressWarnings("unchecked")
        TreeMap<String, Object> copy = node instanceof TreeMap
                ? new TreeMap<>((TreeMap<String, Object>) node) : new TreeMap<>(KEY_ORDER);
        Object child = setAt(copy.get(key), path, i + 1, value);
        if (child == null) copy.remove(key);
        else copy.put(key, child);
        return copy.isEmpty() ? null : copy;
    }

    private static List<String> segments(String path) {
        List<String> out = new ArrayList<>();
        if (path == null) return out;
        for (String s : path.split("/")) {
            if (!s.isEmpty()) out.add(s);
        }
        return out;
    }

    private static Integer intKey(String key) {
        if (key.isEmpty() || key.length() > 11) return null;
        if (!key.equals("0") && !INT_KEY.matcher(key).matches()) return null;
        long v = Long.parseLong(key);
        return v < Integer.MIN_VALUE || v > Integer.MAX_VALUE ? null : (int) v;
    }

    /** Public getters (getX/isX) and public fields, named as Firebase names bean properties. */
    private static Map<String, Object> beanToMap(Object bean) {
        // Annotations such as @Exclude and @PropertyName are not read here. Firebase's own class
        // mapper reads them to skip or rename those properties.
        Map<String, Object> out = new HashMap<>();
        boolean found = false;
        for (Field f : bean.getClass().getFields()) {
            int mod = f.getModifiers();
            if (Modifier.isStatic(mod) || Modifier.isTransient(mod)) continue;
            found = true;
            try {
                out.put(f.getName(), f.get(bean));
            } catch (IllegalAccessException e) {
                throw new DatabaseException(e.getMessage());
            }
        }
        Method[] methods = bean.getClass().getMethods();
        Arrays.sort(methods, Comparator.comparing(Method::getName));
        for (Method m : methods) {
            if (Modifier.isStatic(m.getModifiers()) || m.getParameterCount() != 0
                    || m.getDeclaringClass() == Object.class) continue;
            String name = m.getName();
            String stripped;
            if (name.startsWith("get") && name.length() > 3 && m.getReturnType() != void.class) {
                stripped = name.substring(3);
            } else if (name.startsWith("is") && name.length() > 2
                    && (m.getReturnType() == boolean.class || m.getReturnType() == Boolean.class)) {
                stripped = name.substring(2);
            } else {
                continue;
            }
            found = true;
            try {
                out.put(propertyName(stripped), m.invoke(bean));
            } catch (ReflectiveOperationException e) {
                throw new DatabaseException("Could not serialize " + bean.getClass().getName() + "." + name
                        + ": " + e.getCause());
            }
        }
        if (!found) {
            throw new DatabaseException("No properties to serialize found on class " + bean.getClass().getName());
        }
        return out;
    }

    /** "FooBar" -> "fooBar", "URL" -> "url": the leading run of capitals goes lower-case. */
    public static String propertyName(String stripped) {
        char[] c = stripped.toCharArray();
        for (int i = 0; i < c.length && Character.isUpperCase(c[i]); i++) c[i] = Character.toLowerCase(c[i]);
        return new String(c);
    }
}
