// Stand-in for the com.android.thinkive.framework library: the current theme.
package com.android.thinkive.framework.theme;

public class ThemeBean {
    private final String mStyleColor;

    public ThemeBean(String styleColor) {
        mStyleColor = styleColor;
    }

    public String getStyleColor() {
        return mStyleColor;
    }
}
