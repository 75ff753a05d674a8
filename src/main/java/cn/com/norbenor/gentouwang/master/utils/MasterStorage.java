package cn.com.norbenor.gentouwang.master.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.android.thinkive.framework.CoreApplication;

/**
 * Key/value store of this module, kept in the app's preferences so flags and counters
 * outlive the screen that wrote them.
 */
public class MasterStorage {

    private static MasterStorage instance;
    private final SharedPreferences prefs;

    private MasterStorage() {
        prefs = CoreApplication.getInstance().getSharedPreferences("master_storage", Context.MODE_PRIVATE);
    }

    public static synchronized MasterStorage getInstance() {
        if (instance == null) {
            instance = new MasterStorage();
        }
        return instance;
    }

    public void saveData(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    /**
     * @return the value saved under key, or "" when there is none
     */
    public String loadData(String key) {
        return prefs.getString(key, "");
    }

    public void removeData(String key) {
        prefs.edit().remove(key).apply();
    }
}
