/*
 * Declares two ways to assign an empty View: setEmptyView and setEmptyViewInternal.
 */
package cn.com.norbenor.gentouwang.master.views.internal;

import android.view.View;

public interface EmptyViewMethodAccessor {

    public void setEmptyViewInternal(View emptyView);

    public void setEmptyView(View emptyView);

}
