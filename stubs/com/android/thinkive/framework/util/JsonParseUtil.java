// Stand-in for the com.android.thinkive.framework library: fills a bean's same-named fields from a JSON object.
// String fields take any value as text; ArrayList fields take arrays (of text or of beans); other fields take nested beans.
package com.android.thinkive.framework.util;

import org.json.JSONArray;
import org.json.JSONObject;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;

public class JsonParseUtil {

    public static <T> T parseJsonToObject(JSONObject json, Class<T> cls) {
        if (json == null) {
            return null;
        }
        try {
            java.lang.reflect.Constructor<T> ctor = cls.getDeclaredConstructor();
            ctor.setAccessible(true);
            T bean = ctor.newInstance();
            for (Class<?> c = cls; c != null && c != Object.class; c = c.getSuperclass()) {
                for (Field f : c.getDeclaredFields()) {
                    if (Modifier.isStatic(f.getModifiers()) || !json.has(f.getName()) || json.isNull(f.getName())) {
                        continue;
                    }
                    f.setAccessible(true);
                    Object value = convert(json.get(f.getName()), f.getType(), f.getGenericType());
                    if (value != null) {
                        f.set(bean, value);
                    }
                }
            }
            return bean;
        } catch (Exception e) {
            android.util.Log.e("JsonParseUtil", "cannot parse into " + cls.getName(), e);
            return null;
        }
    }

    private static Object convert(Object value, Class<?> type, Type generic) {
        if (type == String.class) {
            return String.valueOf(value);
        }
        if (type == int.class || type == Integer.class) {
            return value instanceof Number ? ((Number) value).intValue() : Integer.valueOf(String.valueOf(value));
        }
        if (type == long.class || type == Long.class) {
            return value instanceof Number ? ((Number) value).longValue() : Long.valueOf(String.valueOf(value));
        }
        if (type == double.class || type == Double.class) {
            return value instanceof Number ? ((Number) value).doubleValue() : Double.valueOf(String.valueOf(value));
        }
        if (type == boolean.class || type == Boolean.class) {
            return Boolean.valueOf(String.valueOf(value));
        }
        if (java.util.List.class.isAssignableFrom(type) && value instanceof JSONArray) {
            Class<?> element = String.class;
            if (generic instanceof ParameterizedType) {
                Type arg = ((ParameterizedType) generic).getActualTypeArguments()[0];
                if (arg instanceof Class) {
                    element = (Class<?>) arg;
                }
            }
            JSONArray array = (JSONArray) value;
            ArrayList<Object> list = new ArrayList<Object>();
            for (int i = 0; i < array.length(); i++) {
                Object item = array.opt(i);
                list.add(item == null || item == JSONObject.NULL ? null : convert(item, element, element));
            }
            return list;
        }
        if (value instanceof JSONObject && !type.isPrimitive()) {
            return parseJsonToObject((JSONObject) value, type);
        }
        return null;
    }
}
