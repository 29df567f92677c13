package cn.magicwindow.common.util;

import org.json.JSONObject;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * Stand-in for the deep-link SDK's JSON helper (not served on Maven Central): checks a response
 * and maps a JSON object onto a plain class by field name.
 */
public class i {
    /** A response worth parsing: not null and holding a "data" key. */
    public static boolean c(JSONObject response) {
        return response != null && response.has("data");
    }

    /**
     * Creates cls through its no-arg constructor and sets each non-static field from the JSON
     * value of the same name (String, int, long, boolean, double); missing or null values are
     * left alone. Reflection and JSON errors are thrown to the caller.
     */
    public static <T> T a(JSONObject json, Class<T> cls) throws Exception {
        T obj = cls.getDeclaredConstructor().newInstance();
        for (Field field : cls.getDeclaredFields()) {
            String name = field.getName();
            if (Modifier.isStatic(field.getModifiers()) || json.isNull(name)) {
                continue;
            }
            field.setAccessible(true);
            Class<?> type = field.getType();
            if (type == String.class) {
                field.set(obj, json.getString(name));
            } else if (type == int.class || type == Integer.class) {
                field.set(obj, json.getInt(name));
            } else if (type == long.class || type == Long.class) {
                field.set(obj, json.getLong(name));
            } else if (type == boolean.class || type == Boolean.class) {
                field.set(obj, json.getBoolean(name));
            } else if (type == double.class || type == Double.class) {
                field.set(obj, json.getDouble(name));
            }
        }
        return obj;
    }
}
