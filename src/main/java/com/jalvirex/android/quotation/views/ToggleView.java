/*
 * Sets this ToggleButton's on and off labels once in either constructor, so views built from
 * layouts and from code show the same text.
 */
package com.jalvirex.android.quotation.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ToggleButton;

/**
 * An on/off switch (开/关) for the settings and alert screens.
 */
public class ToggleView extends ToggleButton {

    public ToggleView(Context context) {
        super(context);
        init();
    }

    public ToggleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setTextOn("开");
        setTextOff("关");
        // Re-applies the current state so the text on screen switches to the labels that were just
        // set.
        setChecked(isChecked());
    }
}
