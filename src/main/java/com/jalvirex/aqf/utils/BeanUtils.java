/*
 * Builds beans by reflection from three row kinds: JSON arrays, JSON objects and database cursors.
 * Each createBean makes an instance with the no-argument constructor, then for every map entry
 * looks the value up and hands it to setField, which finds the field on the class or a superclass
 * and converts the value through convert or convertList. createBeanList runs createBean over a
 * JSON array of rows. Missing or null values leave fields at their defaults.
 */
package com.jalvirex.aqf.utils;

import android.database.Cursor;

import org.json.JSONArray;
import org.json.JSONObject;

import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Turns server rows and database rows into beans. The map gives, for each bean field name, where
 * its value is found: a column index for rows that are arrays (or, for a Map field,
 * "key:index,key:index" naming the columns it holds; for a List field, "index,index" naming its
 * columns in order), a JSON key for rows that are objects, or a column name for cursors.
 */
public class BeanUtils {

    public static ArrayList createBeanList(Map fieldMap, Class clz, JSONArray rows) {
        ArrayList list = new ArrayList();
        // A null rows array or class gives an empty list, never null.
        if (rows == null || clz == null) {
            return list;
        }
        for (int i = 0; i < rows.length(); i++) {
            Object row = rows.opt(i);
            // Each row picks the overload by its own kind, so one array may mix array and object
            // rows; other values, and rows whose bean cannot be made, are left out, so the list
            // may be shorter than rows.
            Object bean = row instanceof JSONArray ? createBean(fieldMap, clz, (JSONArray) row)
                    : row instanceof JSONObject ? createBean(fieldMap, clz, (JSONObject) row) : null;
            if (bean != null) {
                list.add(bean);
            }
        }
        return list;
    }

    public static Object createBean(Map fieldMap, Class clz, JSONArray row) {
        Object bean = newInstance(clz);
        if (bean == null || fieldMap == null) {
            return bean;
        }
        Iterator iter = fieldMap.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry entry = (Map.Entry) iter.next();
            String where = String.valueOf(entry.getValue());
            // The colon test comes first, so "open:1,close:2" is read as a map, not as a column
            // list.
            if (where.indexOf(':') != -1) {
                // "key:index,key:index": a Map field gets each key with the column's text
                Map<String, String> values = new HashMap<String, String>();
                for (String pair : where.split(",")) {
                    String[] keyIndex = pair.split(":");
                    // An index that is not a number throws NumberFormatException out of
                    // createBean.
                    int index = Integer.parseInt(keyIndex[1].trim());
                    // Out-of-range and JSON null columns are left out of the map; e.g.
                    // "open:1,close:2" on ["x","10.5",null] gives {open="10.5"}.
                    if (index < row.length() && !row.isNull(index)) {
                        values.put(keyIndex[0].trim(), row.optString(index));
                    }
                }
                setField(bean, String.valueOf(entry.getKey()), values);
                continue;
            }
            if (where.indexOf(',') != -1) {
                // "index,index": a List field gets the columns' values in this order
                List<Object> values = new ArrayList<Object>();
                for (String column : where.split(",")) {
                    int index = Integer.parseInt(column.trim());
                    // There is no range check here: a missing or null column adds null, so
                    // positions keep matching the named columns; "3,4,5" on a five-column row
                    // gives [v3, v4, null].
                    values.add(row.isNull(index) ? null : row.opt(index));
                }
                setField(bean, String.valueOf(entry.getKey()), values);
                continue;
            }
            int index = Integer.parseInt(where);
            // A negative, out-of-range or null column leaves the field untouched rather than
            // setting null.
            if (index >= 0 && index < row.length() && !row.isNull(index)) {
                setField(bean, String.valueOf(entry.getKey()), row.opt(index));
            }
        }
        return bean;
    }

    public static Object createBean(Map fieldMap, Class clz, JSONObject row) {
        Object bean = newInstance(clz);
        if (bean == null || fieldMap == null) {
            return bean;
        }
        Iterator iter = fieldMap.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry entry = (Map.Entry) iter.next();
            String key = String.valueOf(entry.getValue());
            // An absent key or a JSON null leaves the field as it was.
            if (row.has(key) && !row.isNull(key)) {
                setField(bean, String.valueOf(entry.getKey()), row.opt(key));
            }
        }
        return bean;
    }

    public static <T> T createBean(Map fieldMap, Class<T> clz, Cursor cursor) {
        T bean = (T) newInstance(clz);
        if (bean == null || fieldMap == null) {
            return bean;
        }
        Iterator iter = fieldMap.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry entry = (Map.Entry) iter.next();
            // getColumnIndex gives -1 for an unknown column name, which the check skips; every
            // value is read as a string and left to convert.
            int index = cursor.getColumnIndex(String.valueOf(entry.getValue()));
            if (index >= 0 && !cursor.isNull(index)) {
                setField(bean, String.valueOf(entry.getKey()), cursor.getString(index));
            }
        }
        return bean;
    }

    private static Object newInstance(Class clz) {
        try {
            // Needs an accessible no-argument constructor; an abstract class, an interface or a
            // private constructor ends in a printed stack trace and null.
            return clz.newInstance();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Sets the field of this name (declared on the class or a superclass), converting the value
     * to the field's type (a list's values to its element type). A value that does not convert
     * leaves the field as it was.
     */
    public static void setField(Object bean, String name, Object value) {
        Class clz = bean.getClass();
        // The first class up the chain that declares the name wins, so a subclass field hides a
        // superclass field of the same name; if none declares it, nothing is set.
        while (clz != null && clz != Object.class) {
            try {
                Field field = clz.getDeclaredField(name);
                field.setAccessible(true);
                field.set(bean, value instanceof List ? convertList(field, (List) value) : convert(field.getType(), value));
                return;
            } catch (NoSuchFieldException e) {
                clz = clz.getSuperclass();
            } catch (Exception e) {
                return;
            }
        }
    }

    private static List convertList(Field field, List values) {
        // each value to the list's element type, e.g. Double for a List<Double>
        Class type = (Class) ((ParameterizedType) field.getGenericType()).getActualTypeArguments()[0];
        List list = new ArrayList();
        for (Object value : values) {
            list.add(value == null ? null : convert(type, value));
        }
        return list;
    }

    private static Object convert(Class type, Object value) {
        if (value instanceof Map) {
            return value;
        }
        String str = String.valueOf(value).trim();
        if (type == String.class) {
            return str;
        } else if (type == int.class || type == Integer.class) {
            // Numbers are parsed as double and then cast, so "12.7" gives 12 and "-3.9" gives -3;
            // an empty or non-numeric text throws, leaving the field as it was.
            return (int) Double.parseDouble(str);
        } else if (type == long.class || type == Long.class) {
            return (long) Double.parseDouble(str);
        } else if (type == double.class || type == Double.class) {
            return Double.parseDouble(str);
        } else if (type == float.class || type == Float.class) {
            return Float.parseFloat(str);
        } else if (type == boolean.class || type == Boolean.class) {
            // Only "1" or a case-insensitive "true" gives true; "0", "yes" and "" give false.
            return "1".equals(str) || Boolean.parseBoolean(str);
        }
        // Any other field type gets the original value, untrimmed, and set fails if it does not
        // fit.
        return value;
    }
}
