// Stand-in for the com.android.thinkive.framework library: a page that applies the current theme.
package com.android.thinkive.framework.compatible;

public interface ITheme {
    void setTheme();
}
