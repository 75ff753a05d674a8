/*
 * Lets a host call the same reload, theming and show or hide steps on any information page.
 */
package com.jalvirex.android.quotation.info.fragments;

/**
 * Hooks of the information pages: reload, apply the colour theme, and become shown or hidden.
 */
public interface IBasicFragment {

    void onRefresh();

    void setTheme();

    void onFragmentResume();

    void onFragmentPause();
}
