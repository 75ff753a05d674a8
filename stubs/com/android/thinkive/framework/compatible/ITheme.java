package com.android.thinkive.framework.compatible;

// Stand-in for the com.android.thinkive.framework library: a page that applies the current theme.

public interface ITheme {
    void setTheme();
}
