/*
 * One configuration entry holding a name, a priority value, a list of values and a route flag. All
 * four start at Java defaults: null, or false for route.
 */
package com.jalvirex.android.trade_bz.beans;

import java.util.ArrayList;

/**
 * 配置文件中的一项：名称、可选值（第一个为优先值）、是否路由
 */
public class ConfigurationTagBean {
    private String name;
    /**
     * Set on its own through setPriorityValue; nothing here keeps it equal to the first element of
     * value.
     */
    private String priorityValue;
    private ArrayList<String> value;
    private boolean route;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPriorityValue() {
        return priorityValue;
    }

    public void setPriorityValue(String priorityValue) {
        this.priorityValue = priorityValue;
    }

    /**
     * Stores the caller's list reference, so later changes to that list show through this bean.
     */
    public void setValue(ArrayList<String> value) {
        this.value = value;
    }

    public void setRoute(boolean route) {
        this.route = route;
    }
}
