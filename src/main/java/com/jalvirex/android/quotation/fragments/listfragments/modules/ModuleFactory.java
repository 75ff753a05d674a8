/*
 * Builds an IModule from a type code through static methods. The module constructors are
 * protected, so code outside this package, other than subclasses, creates modules through here. A
 * null context returns null without checking the type, while any unlisted type with a non-null
 * context throws IllegalArgumentException. The short overload fills in an empty name, a visible
 * title and a hidden subtitle.
 */
package com.jalvirex.android.quotation.fragments.listfragments.modules;

import android.content.Context;

public class ModuleFactory
{

    /**
     * Private, so the class is used only through its static methods.
     */
    private ModuleFactory()
    {
    }

    public static final IModule createModule(Context context, int moduleType,
            String moduleName, boolean isShowTitle, boolean isShowSubtitle)
            throws IllegalArgumentException
    {
        IModule module = null;
        // With a null context no module is built and the type is not checked, so callers must
        // handle a null result.
        if (context != null)
        {
            switch (moduleType)
            {
            case IModule.GRID_LIST_1_TYPE:
                module = new GridList1Module(context, moduleName, isShowTitle,
                        isShowSubtitle);
                break;
            case IModule.GRID_LIST_2_TYPE:
                module = new GridList2Module(context, moduleName, isShowTitle,
                        isShowSubtitle);
                break;
            case IModule.THREE_COL_LIST_1_TYPE:
                module = new ThreeColList1Module(context, moduleName,
                        isShowTitle, isShowSubtitle);
                break;
            case IModule.THREE_COL_LIST_2_TYPE:
                // This module receives only the context and the title flag; moduleName and
                // isShowSubtitle are not passed to it.
                module = new ThreeColList2Module(context, isShowTitle);
                break;
            case IModule.FOUR_COL_LIST_1_TYPE:
                module = new FourColList1Module(context,moduleName,
                        isShowTitle, isShowSubtitle);
                break;
            // Reached for GRID_LIST_1_TYPE_T and for any other code not listed above.
            default:
                throw new IllegalArgumentException(
                        "Illegal module type , please use IModule static field");
            }
        }
        return module;
    }

    public static final IModule createModule(Context context, int moduleType)
            throws IllegalArgumentException
    {
        // Example: createModule(ctx, IModule.GRID_LIST_2_TYPE) builds a grid module with empty
        // title text, a visible title bar and the subtitle flag false.
        return createModule(context, moduleType, "", true, false);
    }
}
