/*
 * Reads a three-level XML configuration document with a pull parser and fills ConfigStore with it.
 * Each element at the second level becomes a named group. Each element under a group becomes a
 * ConfigurationTagBean holding a name, a '|'-separated list of values, the first of those values
 * as its priority value, and a route flag. A group's list is handed to ConfigStore when the
 * group's end tag is reached, keyed by the upper-cased element name.
 */
package com.jalvirex.android.trade_bz.others;

import android.util.Log;
import android.util.Xml;

import com.jalvirex.android.trade_bz.beans.ConfigurationTagBean;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * <p>
 * 〈xml配置文件解析〉
 * </p>
 * 
 */
public class ConfigParse {

    private XmlPullParser xmlParse = null;

    public ConfigParse(InputStream ins) {
        xmlParse = Xml.newPullParser();
        try {
            // A failure here is only printed, not thrown, so construction still completes.
            xmlParse.setInput(ins, "utf-8");
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        }
    }

    public ConfigParse(XmlPullParser parser) {
        xmlParse = parser;
    }

    public void parseConfig() {
        try {
            int event = -1;
            // Element nesting level: the root is 1, groups are 2 and entries are 3, while deeper
            // elements are counted but ignored.
            int deep = 0;
            String parentTagName = null;
            ArrayList<ConfigurationTagBean> list = null;
            // Moves past the initial START_DOCUMENT before the loop starts inspecting events.
            xmlParse.next();
            event = xmlParse.getEventType();
            while (event != XmlPullParser.END_DOCUMENT) {
                switch (event) {
                case XmlPullParser.START_DOCUMENT:
                    deep = 0;
                    break;
                case XmlPullParser.START_TAG:
                    deep++;
                    if (deep == 2) {
                        // A new list starts at each group, so entries from one group never appear
                        // in another.
                        list = new ArrayList<ConfigurationTagBean>();
                        parentTagName = xmlParse.getName();
                    } else if (deep == 3) {
                        ConfigurationTagBean tag = new ConfigurationTagBean();
                        String name = xmlParse.getAttributeValue(null,
                                "stock_name");
                        String value = xmlParse.getAttributeValue(null, "value");
                        String route = xmlParse.getAttributeValue(null, "route");
                        // An entry without a stock_name attribute falls back to its first two
                        // attributes, in order, as name and value.
                        if (name == null || name.equals("")) {
                            name = xmlParse.getAttributeValue(0);
                            value = xmlParse.getAttributeValue(1);
                        }
                        if (name == null || name.equals("")) {
                            // Leaves only the switch, so the nameless entry is skipped and parsing
                            // goes on with the next event.
                            break;
                        }
                        tag.setName(name);
                        // For example, value "10|20" gives the list [10, 20] and the priority
                        // value 10.
                        String[] strs = value.split("\\|");
                        ArrayList<String> valueSet = new ArrayList<String>();
                        for (int i = 0; i < strs.length; i++) {
                            valueSet.add(strs[i]);
                        }
                        if (route == null || route.equals("")) {
                            tag.setRoute(false);
                        } else {
                            // Only the text true, in any letter case, gives true; any other text
                            // gives false.
                            tag.setRoute(Boolean.parseBoolean(route));
                        }

                        tag.setValue(valueSet);
                        tag.setPriorityValue(valueSet.get(0));

                        list.add(tag);
                    }
                    break;
                case XmlPullParser.END_TAG:
                    // This is checked before the decrement, so it matches the group's own end tag;
                    // a repeated group name replaces the earlier list in the store.
                    if (deep == 2) {
                        ConfigStore.addConfig(parentTagName.toUpperCase(), list);
                        parentTagName = null;
                    }
                    deep--;
                    break;
                }
                event = xmlParse.next();
            }

        } catch (XmlPullParserException e) {
            // A parse error ends parsing, and groups that were already closed stay in the store.
            Log.d("JALVIREX'LOGGER", "XmlPullParserException解析", e);
        } catch (IOException e) {
            Log.d("JALVIREX'LOGGER", "IOException", e);
        }
    }

}
