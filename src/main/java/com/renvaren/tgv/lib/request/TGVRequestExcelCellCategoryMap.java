/*
 * Keeps one lazily created map from native int codes to TGVRequestExcelCellCategory. TGVRequest
 * uses it to turn a cell-edit request's code into the enum. getInstance builds the map on its
 * first call under a class lock, and the private constructor gives the enum class to TGVEnumMap.
 */
package com.renvaren.tgv.lib.request;

import com.renvaren.tgv.lib.TGVEnumMap;

public final class TGVRequestExcelCellCategoryMap extends TGVEnumMap<TGVRequestExcelCellCategory>
{

    private static TGVRequestExcelCellCategoryMap instance = null;

    public static TGVRequestExcelCellCategoryMap getInstance()
    {
        synchronized (TGVRequestExcelCellCategoryMap.class)
        {
            if (instance == null)
            {
                instance = new TGVRequestExcelCellCategoryMap();
            }

            return instance;
        }
    }

    private TGVRequestExcelCellCategoryMap()
    {
        super(TGVRequestExcelCellCategory.class);
    }

}
