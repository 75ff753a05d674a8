/*
 * Creates a bean by reflection and writes JSON values, as strings, into the fields the map names.
 */
package com.jalvirex.android.trade_bz.utils;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 按 字段名 -> JSON键名 的对应关系，用JSON对象的值填充一个新建的bean
 */
public class BeanUtils {

    public static <T> T createBean(HashMap<String, String> fieldToKey, Class<T> c, JSONObject json) {
        try {
            // Needs an accessible no-argument constructor.
            T bean = c.newInstance();
            for (Map.Entry<String, String> entry : fieldToKey.entrySet()) {
                // Missing or null keys leave the field at its default value.
                if (!json.has(entry.getValue()) || json.isNull(entry.getValue())) {
                    continue;
                }
                // The field must be declared on c itself and be String-typed; otherwise the
                // exception makes the whole call return null.
                Field field = c.getDeclaredField(entry.getKey());
                field.setAccessible(true);
                // optString turns numbers into text, e.g. 12.5 becomes "12.5".
                field.set(bean, json.optString(entry.getValue()));
            }
            return bean;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
