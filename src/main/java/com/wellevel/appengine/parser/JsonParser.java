/*
 * Reflective JSON-to-object mapper. read parses the text as a JSON object, and toObject builds the
 * target class, then walks it and its superclasses, setting each field whose name appears as a key
 * with a non-null value. convert chooses the conversion from the field's declared generic type and
 * recurses into lists, maps and nested objects; rawClass and typeArgument read that type. Fields
 * with no matching key keep whatever the constructor set.
 */
package com.wellevel.appengine.parser;

import org.json.JSONArray;
import org.json.JSONObject;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Fills a class from a JSON object by field name (fields of superclasses included). Supports
 * strings, numbers, booleans, nested classes, List of those and Map with String keys; other keys
 * are ignored. The class needs a no-argument constructor.
 */
class JsonParser implements IParser {

    @Override
    public Object read(Class<?> cls, String text) throws Exception {
        // Text whose root is not a JSON object makes the JSONObject constructor throw a
        // JSONException, which reaches the caller.
        return toObject(cls, new JSONObject(text));
    }

    private static Object toObject(Class<?> cls, JSONObject json) throws Exception {
        java.lang.reflect.Constructor<?> constructor = cls.getDeclaredConstructor();
        // setAccessible lets private constructors and private fields be used.
        constructor.setAccessible(true);
        Object target = constructor.newInstance();
        // Subclass fields are visited first; a superclass field with the same name is then set as
        // well, from the same key.
        for (Class<?> c = cls; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                int mod = field.getModifiers();
                // Static and transient fields, such as serialVersionUID, are skipped. An explicit
                // JSON null leaves the field at its initial value, so a primitive field is never
                // assigned null.
                if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || !json.has(field.getName())
                        || json.isNull(field.getName())) {
                    continue;
                }
                field.setAccessible(true);
                // Field.set unboxes the value for primitive fields; a value convert cannot shape
                // to the field type, such as a JSON string for a Date field, makes it throw
                // IllegalArgumentException.
                field.set(target, convert(field.getGenericType(), json.get(field.getName())));
            }
        }
        return target;
    }

    private static Object convert(Type type, Object value) throws Exception {
        // Covers null items inside arrays and maps, where JSONObject.NULL marks a JSON null.
        if (value == null || value == JSONObject.NULL) {
            return null;
        }
        Class<?> raw = rawClass(type);
        if (raw == String.class) {
            // Any JSON value becomes text here; for example the number 42 gives "42", and a nested
            // object gives its JSON text.
            return String.valueOf(value);
        } else if (raw == int.class || raw == Integer.class) {
            // Numbers are narrowed by intValue, so 3.9 gives 3; text is parsed, so "12" gives 12
            // and "abc" throws NumberFormatException.
            return value instanceof Number ? ((Number) value).intValue() : Integer.valueOf(value.toString());
        } else if (raw == long.class || raw == Long.class) {
            return value instanceof Number ? ((Number) value).longValue() : Long.valueOf(value.toString());
        } else if (raw == double.class || raw == Double.class) {
            return value instanceof Number ? ((Number) value).doubleValue() : Double.valueOf(value.toString());
        } else if (raw == float.class || raw == Float.class) {
            return value instanceof Number ? ((Number) value).floatValue() : Float.valueOf(value.toString());
        } else if (raw == boolean.class || raw == Boolean.class) {
            // Boolean.valueOf on text is true only for "true", ignoring case; any other string,
            // and any number, gives false.
            return value instanceof Boolean ? value : Boolean.valueOf(value.toString());
        } else if (List.class.isAssignableFrom(raw) && value instanceof JSONArray) {
            // A raw List has no type argument, so item type is Object and items stay as the JSON
            // library's own objects.
            Type item = typeArgument(type, 0);
            JSONArray array = (JSONArray) value;
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                list.add(convert(item, array.get(i)));
            }
            return list;
        } else if (Map.class.isAssignableFrom(raw) && value instanceof JSONObject) {
            // Index 1 is the value type; keys are always kept as strings, whatever key type the
            // field declares.
            Type item = typeArgument(type, 1);
            JSONObject object = (JSONObject) value;
            Map<String, Object> map = new HashMap<>();
            for (Iterator<?> keys = object.keys(); keys.hasNext(); ) {
                String key = (String) keys.next();
                map.put(key, convert(item, object.get(key)));
            }
            return map;
        } else if (value instanceof JSONObject && raw != Object.class) {
            return toObject(raw, (JSONObject) value);
        }
        return value;
    }

    private static Class<?> rawClass(Type type) {
        if (type instanceof Class) {
            return (Class<?>) type;
        }
        if (type instanceof ParameterizedType) {
            return (Class<?>) ((ParameterizedType) type).getRawType();
        }
        // Wildcards, type variables and generic arrays map to Object, so their values are left
        // unconverted.
        return Object.class;
    }

    private static Type typeArgument(Type type, int index) {
        if (type instanceof ParameterizedType) {
            Type[] args = ((ParameterizedType) type).getActualTypeArguments();
            if (args.length > index) {
                return args[index];
            }
        }
        // A raw type, or too few type arguments, also gives Object.
        return Object.class;
    }
}
