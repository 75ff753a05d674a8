// Stand-in for the com.android.thinkive.framework library: the parameters of a request.
package com.android.thinkive.framework.compatible;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class Parameter {
    private final LinkedHashMap<String, Object> mParams = new LinkedHashMap<String, Object>();

    public void addParameter(String key, String value) {
        mParams.put(key, value);
    }

    public void addParameter(String key, Object value) {
        mParams.put(key, value);
    }

    public String getString(String key) {
        Object value = mParams.get(key);
        return value instanceof String ? (String) value : null;
    }

    public Object getObject(String key) {
        return mParams.get(key);
    }

    /** The parameters whose values are text. */
    public HashMap<String, String> getParams() {
        HashMap<String, String> result = new HashMap<String, String>();
        for (Map.Entry<String, Object> e : mParams.entrySet()) {
            if (e.getValue() == null || e.getValue() instanceof String) {
                result.put(e.getKey(), (String) e.getValue());
            }
        }
        return result;
    }

    public void removeParameter(String key) {
        mParams.remove(key);
    }

    @Override
    public String toString() {
        return mParams.toString();
    }
}
