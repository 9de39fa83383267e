// Stand-in for Realm's native storage (not loadable on a JVM): the process-wide in-memory store behind every
// Realm instance. One table per model class, keyed by the @PrimaryKey field (objects without one are appended);
// fields are read and written by reflection.
package io.realm;

import io.realm.annotations.Ignore;
import io.realm.annotations.PrimaryKey;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Deque;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.ReentrantLock;

final class MemoryStore {

    static final Object LOCK = new Object();
    static final ReentrantLock WRITE_LOCK = new ReentrantLock();

    private static final Object NULL_KEY = new Object();
    private static final Map<Class<?>, Table> TABLES = new HashMap<>();
    private static final Map<Class<?>, Info> INFOS = new ConcurrentHashMap<>();

    private MemoryStore() {
    }

    private static final class Table {
        final List<Object> rows = new ArrayList<>();
        final Map<Object, Object> byKey = new HashMap<>();
    }

    /** The persisted fields of a model class (up to RealmObject) and its primary key field. */
    private static final class Info {
        final List<Field> fields = new ArrayList<>();
        final Map<String, Field> byName = new HashMap<>();
        Field key;
    }

    @SuppressWarnings("unchecked")
    static <E> List<E> rows(Class<E> clazz) {
        synchronized (LOCK) {
            Table table = TABLES.get(clazz);
            // Returns a snapshot copy, so query results never see later writes, unlike Realm,
            // whose results update live.
            return table == null ? new ArrayList<>() : new ArrayList<>((List<E>) table.rows);
        }
    }

    /** Reads a field; a dotted name such as "visitor.id" follows links, giving null past a null link. */
    static Object read(Object object, String fieldName) {
        int dot = fieldName.indexOf('.');
        if (dot > 0) {
            Object link = read(object, fieldName.substring(0, dot));
            return link == null ? null : read(link, fieldName.substring(dot + 1));
        }
        Field field = info(object.getClass()).byName.get(fieldName);
        if (field == null) {
            throw new IllegalArgumentException("Field '" + fieldName + "' does not exist in " + object.getClass().getName());
        }
        return get(field, object);
    }

    static <E extends RealmModel> E create(Class<E> clazz, Object primaryKeyValue) {
        Info info = info(clazz);
        if (info.key == null) {
            throw new IllegalArgumentException(clazz.getName() + " has no @PrimaryKey field");
        }
        synchronized (LOCK) {
            Object key = keyOf(primaryKeyValue);
            Table table = table(clazz);
            if (table.byKey.containsKey(key)) {
                throw new IllegalArgumentException("Primary key value already exists: " + primaryKeyValue);
            }
            E object = newInstance(clazz);
            set(info.key, object, convert(info.key.getType(), primaryKeyValue));
            store(table, key, object);
            return object;
        }
    }

    /** Copies the object (and the objects it links to) into the store; returns the stored object. */
    @SuppressWarnings("unchecked")
    static <E extends RealmModel> E copy(E object, boolean update) {
        // Neither this nor create checks that WRITE_LOCK is held, so writes outside a transaction
        // succeed, unlike Realm, which throws IllegalStateException for them.
        synchronized (LOCK) {
            return (E) copyInto(object, update, new IdentityHashMap<>());
        }
    }

    @SuppressWarnings("unchecked")
    private static Object copyInto(Object object, boolean update, Map<Object, Object> copies) {
        if (object instanceof RealmObject && ((RealmObject) object).realmManaged) return object;
        Object done = copies.get(object);
        if (done != null) return done;

        Info info = info(object.getClass());
        Table table = table(object.getClass());
        Object key = info.key == null ? null : keyOf(get(info.key, object));
        Object target = key == null ? null : table.byKey.get(key);
        if (target != null && !update) {
            throw new IllegalArgumentException("Primary key value already exists: " + get(info.key, object));
        }
        boolean fresh = target == null;
        if (fresh) target = newInstance(object.getClass());
        copies.put(object, target);

        for (Field field : info.fields) {
            Object value = copyValue(get(field, object), copies);
            Object current = get(field, target);
            if (field.getType() == RealmList.class && current instanceof RealmList && current != value) {
                // Update a stored list in place, so holders of it see the new contents (a null list empties it).
                RealmList<Object> list = (RealmList<Object>) current;
                list.clear();
                if (value != null) list.addAll((RealmList<?>) value);
            } else {
                set(field, target, value);
            }
        }
        if (fresh) store(table, key, target);
        return target;
    }

    private static Object copyValue(Object value, Map<Object, Object> copies) {
        if (value instanceof RealmModel) return copyInto(value, true, copies);
        if (value instanceof RealmList) {
            RealmList<Object> list = new RealmList<>();
            for (Object element : (RealmList<?>) value) {
                list.add(element instanceof RealmModel ? copyInto(element, true, copies) : element);
            }
            return list;
        }
        return value;
    }

    private static void store(Table table, Object key, Object object) {
        table.rows.add(object);
        if (key != null) table.byKey.put(key, object);
        if (object instanceof RealmObject) ((RealmObject) object).realmManaged = true;
        // Like a managed Realm object, a stored one never has a null list.
        for (Field field : info(object.getClass()).fields) {
            if (field.getType() == RealmList.class && get(field, object) == null) {
                set(field, object, new RealmList<>());
            }
        }
    }

    /**
     * Deletes the objects from their tables, marks them invalid, and unlinks them from every stored object
     * (removed from lists, single links set to null).
     */
    static void delete(Collection<?> objects) {
        synchronized (LOCK) {
            Set<Object> gone = identitySet();
            for (Object object : objects) {
                if (object instanceof RealmModel) gone.add(object);
            }
            if (gone.isEmpty()) return;
            for (Object object : gone) {
                if (object instanceof RealmObject) ((RealmObject) object).realmDeleted = true;
                Table table = TABLES.get(object.getClass());
                if (table != null) {
                    table.rows.removeIf(row -> row == object);
                    table.byKey.values().removeIf(row -> row == object);
                }
            }

            Set<Object> seen = identitySet();
            Deque<Object> todo = new ArrayDeque<>();
            for (Table table : TABLES.values()) todo.addAll(table.rows);
            while (!todo.isEmpty()) {
                Object object = todo.pop();
                if (!seen.add(object)) continue;
                for (Field field : info(object.getClass()).fields) {
                    Object value = get(field, object);
                    if (value instanceof RealmList) {
                        RealmList<?> list = (RealmList<?>) value;
                        list.removeIf(gone::contains);
                        for (Object element : list) {
                            if (element instanceof RealmModel) todo.push(element);
                        }
                    } else if (value instanceof RealmModel) {
                        if (gone.contains(value)) set(field, object, null);
                        else todo.push(value);
                    }
                }
            }
        }
    }

    /** Empties every table; the stored objects and those they link to become invalid. */
    static void deleteAll() {
        synchronized (LOCK) {
            Set<Object> seen = identitySet();
            Deque<Object> todo = new ArrayDeque<>();
            for (Table table : TABLES.values()) todo.addAll(table.rows);
            while (!todo.isEmpty()) {
                Object object = todo.pop();
                if (!seen.add(object)) continue;
                if (object instanceof RealmObject) ((RealmObject) object).realmDeleted = true;
                for (Field field : info(object.getClass()).fields) {
                    Object value = get(field, object);
                    if (value instanceof RealmList) {
                        for (Object element : (RealmList<?>) value) {
                            if (element instanceof RealmModel) todo.push(element);
                        }
                    } else if (value instanceof RealmModel) {
                        todo.push(value);
                    }
                }
            }
            TABLES.clear();
        }
    }

    private static Table table(Class<?> clazz) {
        return TABLES.computeIfAbsent(clazz, c -> new Table());
    }

    private static Info info(Class<?> clazz) {
        return INFOS.computeIfAbsent(clazz, MemoryStore::scan);
    }

    private static Info scan(Class<?> clazz) {
        Info info = new Info();
        for (Class<?> c = clazz; c != null && c != RealmObject.class && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                int mods = field.getModifiers();
                if (Modifier.isStatic(mods) || Modifier.isTransient(mods) || field.isSynthetic()
                        || field.isAnnotationPresent(Ignore.class)) {
                    continue;
                }
                field.setAccessible(true);
                info.fields.add(field);
                info.byName.putIfAbsent(field.getName(), field);
                if (info.key == null && field.isAnnotationPresent(PrimaryKey.class)) info.key = field;
            }
        }
        return info;
    }

    /** Whole numbers are keyed as Long, so an Integer and a Long key with the same value match. */
    private static Object keyOf(Object value) {
        if (value == null) return NULL_KEY;
        if (value instanceof Integer || value instanceof Short || value instanceof Byte) {
            return ((Number) value).longValue();
        }
        return value;
    }

    private static Object convert(Class<?> type, Object value) {
        if (!(value instanceof Number)) return value;
        Number n = (Number) value;
        if (type == long.class || type == Long.class) return n.longValue();
        if (type == int.class || type == Integer.class) return n.intValue();
        if (type == short.class || type == Short.class) return n.shortValue();
        if (type == byte.class || type == Byte.class) return n.byteValue();
        return value;
    }

    private static <T> T newInstance(Class<T> clazz) {
        try {
            Constructor<T> constructor = clazz.getDeclaredConstructor();
            constructor.setAccessible(true);
            return constructor.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException(clazz.getName() + " needs a no-argument constructor", e);
        }
    }

    private static Object get(Field field, Object object) {
        try {
            return field.get(object);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void set(Field field, Object object, Object value) {
        try {
            field.set(object, value);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Set<Object> identitySet() {
        return Collections.newSetFromMap(new IdentityHashMap<>());
    }
}
