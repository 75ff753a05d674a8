/*
 * Describes one list page: the fragment class to create, the modules it lists and a refresh
 * interval. None of these values is checked here.
 */
package com.jalvirex.aqf.bean;

import java.util.List;

/**
 * A list page of the configuration: its fragment class, the modules it shows and the delay before
 * its first refresh.
 */
public class FragmentConfig {

    /**
     * A raw Class, so the type system does not limit it to fragment classes.
     */
    private Class fragmentClz;
    private List<String> modulesList;
    private long refreshInterval;

    public Class getFragmentClz() {
        return fragmentClz;
    }

    public void setFragmentClz(Class fragmentClz) {
        this.fragmentClz = fragmentClz;
    }

    public List<String> getModulesList() {
        return modulesList;
    }

    public void setModulesList(List<String> modulesList) {
        this.modulesList = modulesList;
    }

    public long getRefreshInterval() {
        return refreshInterval;
    }
}
