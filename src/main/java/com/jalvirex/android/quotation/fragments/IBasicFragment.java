/*
 * Lets a host call the same reload, theming and show or hide steps on any quotation page.
 */
package com.jalvirex.android.quotation.fragments;

/**
 * Hooks of the quotation pages: reload, apply the colour theme, and become shown or hidden.
 */
public interface IBasicFragment {

    void onRefresh();

    void setTheme();

    void onFragmentResume();

    void onFragmentPause();
}
