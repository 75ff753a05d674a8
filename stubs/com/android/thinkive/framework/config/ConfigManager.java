// Stand-in for the com.android.thinkive.framework library: reads the app's shipped system (res/xml/configuration.xml) and address (res/xml/address_config.xml)
// configuration, items written as <item name="..." value="..."/>. Addresses name the host as {SERVER_HOST} / {PUSH_HOST},
// taken from the system properties norbenor.server.host / norbenor.push.host when set, else from the system items SERVER_HOST / PUSH_HOST.
package com.android.thinkive.framework.config;

import android.content.Context;
import android.content.res.XmlResourceParser;

import com.android.thinkive.framework.CoreApplication;

import org.xmlpull.v1.XmlPullParser;

import java.util.HashMap;
import java.util.Map;

public class ConfigManager {
    public static final String SYSTEM_CONFIG = "configuration";
    public static final String ADDRESS_CONFIG = "address_config";
    private static final ConfigManager INSTANCE = new ConfigManager();

    private final Map<String, String> mSystemConfig = new HashMap<String, String>();
    private final Map<String, AddressConfigBean> mAddressConfig = new HashMap<String, AddressConfigBean>();
    private boolean mLoaded;

    public static ConfigManager getInstance() {
        return getInstance(CoreApplication.getInstance());
    }

    public static ConfigManager getInstance(Context context) {
        synchronized (INSTANCE) {
            if (!INSTANCE.mLoaded && context != null) {
                INSTANCE.loadConfig(context);
            }
        }
        return INSTANCE;
    }

    /** (Re)reads both shipped configuration files. */
    public synchronized void loadConfig(Context context) {
        Map<String, String> system = readItems(context, SYSTEM_CONFIG);
        Map<String, String> address = readItems(context, ADDRESS_CONFIG);
        mSystemConfig.clear();
        mSystemConfig.putAll(system);
        mAddressConfig.clear();
        for (Map.Entry<String, String> e : address.entrySet()) {
            mAddressConfig.put(e.getKey(), new AddressConfigBean(e.getKey(), e.getValue()));
        }
        mLoaded = true;
    }

    private static Map<String, String> readItems(Context context, String xmlName) {
        Map<String, String> items = new HashMap<String, String>();
        int id = context.getResources().getIdentifier(xmlName, "xml", context.getPackageName());
        if (id == 0) {
            return items;
        }
        XmlResourceParser parser = context.getResources().getXml(id);
        try {
            for (int type = parser.getEventType(); type != XmlPullParser.END_DOCUMENT; type = parser.next()) {
                if (type == XmlPullParser.START_TAG && "item".equals(parser.getName())) {
                    String name = parser.getAttributeValue(null, "name");
                    String value = parser.getAttributeValue(null, "value");
                    if (name != null) {
                        items.put(name, value == null ? "" : value);
                    }
                }
            }
        } catch (Exception e) {
            android.util.Log.e("ConfigManager", "cannot read " + xmlName, e);
        } finally {
            parser.close();
        }
        return items;
    }

    public synchronized String getSystemConfigValue(String name) {
        String value = mSystemConfig.get(name);
        return value == null ? null : fillHosts(value);
    }

    public String getAddressConfigValue(String name) {
        AddressConfigBean bean = getAddressConfigBean(name);
        return bean == null ? null : bean.getPriorityValue();
    }

    public synchronized AddressConfigBean getAddressConfigBean(String name) {
        return mAddressConfig.get(name);
    }

    static String fillHosts(String value) {
        if (value.indexOf('{') < 0) {
            return value;
        }
        return value.replace("{SERVER_HOST}", host("norbenor.server.host", "SERVER_HOST"))
                .replace("{PUSH_HOST}", host("norbenor.push.host", "PUSH_HOST"));
    }

    private static String host(String property, String item) {
        String host = System.getProperty(property);
        if (host == null || host.length() == 0) {
            synchronized (INSTANCE) {
                host = INSTANCE.mSystemConfig.get(item);
            }
        }
        return host == null ? "" : host;
    }
}
