/*
 * Lets a ListView nested in a scrolling parent measure every row. While measureAll is set,
 * onMeasure swaps the height spec for a huge AT_MOST bound, so the list sizes to its full content.
 * setMesuere turns this off or on and asks for a new layout.
 */
package cn.com.norbenor.gentouwang.master.views.master;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * ListView that, inside a scrolling parent, takes the height of all its rows
 * (setMesuere(false) makes it a plain ListView again).
 */
public class MyListView extends ListView {

    private boolean measureAll = true;

    public MyListView(Context context) {
        super(context);
    }

    public MyListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMesuere(boolean measureAll) {
        this.measureAll = measureAll;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (measureAll) {
            // Integer.MAX_VALUE >> 2 fits in the 30 size bits of a MeasureSpec, whose top two bits
            // hold the mode.
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
