// Stand-in for the com.android.thinkive.framework library: one entry of the address configuration.
package com.android.thinkive.framework.config;

public class AddressConfigBean {
    private final String mName;
    private final String[] mValues;

    public AddressConfigBean(String name, String value) {
        mName = name;
        mValues = value == null ? new String[0] : value.split("\\|");
    }

    public String getName() {
        return mName;
    }

    /** The preferred address of the entry (the first of its candidates), with the host settings filled in. */
    public String getPriorityValue() {
        return mValues.length == 0 ? "" : ConfigManager.fillHosts(mValues[0].trim());
    }
}
