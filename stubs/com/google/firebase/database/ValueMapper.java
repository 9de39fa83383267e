// Part of the stand-in for the Firebase Realtime Database SDK (not served here): turns plain values
// into the classes DataSnapshot.getValue(Class) asks for (not a class of the real SDK).
package com.google.firebase.database;

import co.lanritra.standin.DatabaseBackend;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Firebase's mapping rules: a bean needs a no-argument constructor; each key of the map goes to
 * the public setter of that property, else to the public field; unknown keys are skipped.
 * Numbers convert between the numeric types, strings and booleans only from themselves.
 */
final class ValueMapper {

    private ValueMapper() {
    }

    @SuppressWarnings("unchecked")
    static <T> T convert(Object value, Class<T> type) {
        return (T) convert(value, (Type) type);
    }

    private static Object convert(Object value, Type type) {
        if (value == null) return null;
        Class<?> raw = rawClass(type);
        if (raw == Object.class) return value;
        if (raw == String.class) {
            if (value instanceof String) return value;
            throw fail(value, raw);
        }
        if (raw == Boolean.class || raw == boolean.class) {
            if (value instanceof Boolean) return value;
            throw fail(value, raw);
        }
        if (raw.isPrimitive() || Number.class.isAssignableFrom(raw)) {
            if (!(value instanceof Number)) throw fail(value, raw);
            Number n = (Number) value;
            // A long or double outside the int range is silently truncated by intValue here,
            // whereas the real SDK's mapper throws DatabaseException for a value out of 32-bit
            // range.
            if (raw == Integer.class || raw == int.class) return n.intValue();
            if (raw == Long.class || raw == long.class) return n.longValue();
            if (raw == Double.class || raw == double.class) return n.doubleValue();
            if (raw == Float.class || raw == float.class) return n.floatValue();
            if (raw == Short.class || raw == short.class) return n.shortValue();
            if (raw == Number.class) return n;
            throw fail(value, raw);
        }
        if (raw.isEnum()) {
            if (!(value instanceof String)) throw fail(value, raw);
            for (Object c : raw.getEnumConstants()) {
                if (((Enum<?>) c).name().equals(value)) return c;
            }
            throw new DatabaseException("Could not find enum value of " + raw.getName() + " for value \"" + value + "\"");
        }
        if (List.class.isAssignableFrom(raw) || raw == Collection.class) {
            if (!(value instanceof List)) {
                throw new DatabaseException("Expected a List while deserializing, but got a " + value.getClass());
            }
            @SuppressWarnings("unchecked")
            Collection<Object> out = raw.isInterface() || Modifier.isAbstract(raw.getModifiers())
                    ? new ArrayList<>() : (Collection<Object>) newInstance(raw);
            Type element = typeArgument(type, 0);
            for (Object o : (List<?>) value) out.add(convert(o, element));
            return out;
        }
        if (Map.class.isAssignableFrom(raw)) {
            if (!(value instanceof Map)) {
                throw new DatabaseException("Expected a Map while deserializing, but got a " + value.getClass());
            }
            @SuppressWarnings("unchecked")
            Map<String, Object> out = raw.isInterface() || Modifier.isAbstract(raw.getModifiers())
                    ? new HashMap<>() : (Map<String, Object>) newInstance(raw);
            Type element = typeArgument(type, 1);
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
                out.put((String) e.getKey(), convert(e.getValue(), element));
            }
            return out;
        }
        if (!(value instanceof Map)) throw fail(value, raw);
        return toBean((Map<?, ?>) value, raw);
    }

    private static Object toBean(Map<?, ?> map, Class<?> type) {
        Object bean = newInstance(type);
        Map<String, Method> setters = new HashMap<>();
        // Property names come only from setter names and public fields here; annotations such as
        // PropertyName and Exclude, which the real SDK honours, are ignored.
        for (Method m : type.getMethods()) {
            if (!Modifier.isStatic(m.getModifiers()) && m.getParameterCount() == 1
                    && m.getName().startsWith("set") && m.getName().length() > 3) {
                setters.put(DatabaseBackend.propertyName(m.getName().substring(3)), m);
            }
        }
        for (Map.Entry<?, ?> e : map.entrySet()) {
            String key = (String) e.getKey();
            try {
                Method setter = setters.get(key);
                if (setter != null) {
                    setter.invoke(bean, convert(e.getValue(), setter.getGenericParameterTypes()[0]));
                    continue;
                }
                Field field = publicField(type, key);
                if (field != null) field.set(bean, convert(e.getValue(), field.getGenericType()));
            } catch (ReflectiveOperationException ex) {
                throw new DatabaseException("Could not set property " + key + " on " + type.getName(), ex);
            }
        }
        return bean;
    }

    private static Field publicField(Class<?> type, String name) {
        try {
            Field f = type.getField(name);
            int mod = f.getModifiers();
            return Modifier.isStatic(mod) || Modifier.isFinal(mod) || Modifier.isTransient(mod) ? null : f;
        } catch (NoSuchFieldException e) {
            return null;
        }
    }

    private static Object newInstance(Class<?> type) {
        try {
            Constructor<?> c = type.getDeclaredConstructor();
            c.setAccessible(true);
            return c.newInstance();
        } catch (NoSuchMethodException e) {
            throw new DatabaseException("Class " + type.getName() + " does not define a no-argument constructor.");
        } catch (ReflectiveOperationException e) {
            throw new DatabaseException("Could not create " + type.getName(), e);
        }
    }

    private static Class<?> rawClass(Type type) {
        if (type instanceof Class) return (Class<?>) type;
        if (type instanceof ParameterizedType) return (Class<?>) ((ParameterizedType) type).getRawType();
        return Object.class;
    }

    private static Type typeArgument(Type type, int index) {
        if (type instanceof ParameterizedType) {
            Type[] args = ((ParameterizedType) type).getActualTypeArguments();
            if (index < args.length) return args[index];
        }
        return Object.class;
    }

    private static DatabaseException fail(Object value, Class<?> type) {
        return new DatabaseException("Failed to convert value of type " + value.getClass().getName()
                + " to " + type.getSimpleName());
    }
}
