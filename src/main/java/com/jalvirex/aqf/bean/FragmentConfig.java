package com.jalvirex.aqf.bean;

import java.util.List;

/**
 * A list page of the configuration: its fragment class, the modules it shows and its refresh period.
 */
public class FragmentConfig {

    private Class fragmentClz;
    private List<String> modulesList;
    private long refreshInterval = 3000;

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

    public void setRefreshInterval(long refreshInterval) {
        this.refreshInterval = refreshInterval;
    }

}
