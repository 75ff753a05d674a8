/*
 * Defines the shared contract for list-section modules. Each module owns a detached root view, an
 * adapter over its data, a title bar, optional subtitle text and an opaque tag. ModuleFactory
 * picks the implementation by the type codes declared here. Callers add getModuleView to a layout,
 * push rows through setModuleDataList or appendModuleDataList, and receive clicks through the two
 * nested listener interfaces.
 */
package com.jalvirex.android.quotation.fragments.listfragments.modules;

import android.view.View;
import android.widget.BaseAdapter;

import java.util.ArrayList;

public interface IModule
{
    public static final int GRID_LIST_1_TYPE = 5001;
    /**
     * ModuleFactory has no case for this code, so passing it there throws
     * IllegalArgumentException.
     */
    public static final int GRID_LIST_1_TYPE_T = 50011;
    public static final int GRID_LIST_2_TYPE = 5002;
    public static final int FOUR_COL_LIST_1_TYPE = 1003;
    public static final int THREE_COL_LIST_1_TYPE = 1001;
    public static final int THREE_COL_LIST_2_TYPE = 1002;

    /**
     * These share the values 1001 and 1002 with THREE_COL_LIST_1_TYPE and THREE_COL_LIST_2_TYPE,
     * so a bare value does not show which set it came from.
     */
    public static final int ON_ITEM_CLICK = 1001;
    public static final int ON_VIEW_CLICK = 1002;

    public int getModuleType();

    public View getModuleView();

    public Object getModuleTag();

    public BaseAdapter getModuleAdapter();

    public View getModuleTitleBar();

    public String getModuleName();

    public String[] getModuleSubTitleContent();

    public void setModuleName(String name);

    public void setModuleTag(Object obj);

    public void setModuleDataList(ArrayList dataList);

    public void appendModuleDataList(ArrayList dataList);

    public void setModuleTitleShow(boolean isShow);

    public void setModuleSubtitleShow(boolean isShow);

    public void setModuleDataShow(boolean isShow);

    public void setModuleSubTitleContent(String...text);

    public void setMoreListButtonShow(boolean isShow);

    public void setOnItemClickListener(OnItemClickListener l);

    public void setOnViewClickListener(OnViewClickListener l);

    public static interface OnItemClickListener
    {
        public void onItemClick(IModule module, Object item);
    }

    public static interface OnViewClickListener
    {
        /**
         * Receives the module, the clicked view and the name the module held at the time of the
         * click.
         */
        public void onViewClick(IModule module, View view, String moduleName);
    }
}
