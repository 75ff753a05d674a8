/*
 * Subclasses the quotation list unchanged so the info package can name it locally; both
 * constructors only pass their arguments on.
 */
package com.jalvirex.android.quotation.info.views;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The info module's name for {@link com.jalvirex.android.quotation.views.ListInScrollView}: a
 * list for use inside a ScrollView that lays out every row of its adapter one under another,
 * with a one-pixel divider between rows, and reports row taps.
 */
public class ListInScrollView extends com.jalvirex.android.quotation.views.ListInScrollView {

    public ListInScrollView(Context context) {
        super(context);
    }

    public ListInScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
