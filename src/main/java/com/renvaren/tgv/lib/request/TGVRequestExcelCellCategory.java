package com.renvaren.tgv.lib.request;

import com.renvaren.tgv.lib.TGVEnum;

/**
 * Number format category of the Excel cell being edited.
 */
public enum TGVRequestExcelCellCategory implements TGVEnum
{
    GENERAL(nativeEnumGeneral()),
    NUMBER(nativeEnumNumber()),
    CURRENCY(nativeEnumCurrency()),
    ACCOUNTING(nativeEnumAccounting()),
    DATE(nativeEnumDate()),
    TIME(nativeEnumTime()),
    PERCENTAGE(nativeEnumPercentage()),
    FRACTION(nativeEnumFraction()),
    SCIENTIFIC(nativeEnumScientific()),
    TEXT(nativeEnumText()),
    SPECIAL(nativeEnumSpecial()),
    CUSTOM(nativeEnumCustom());

    /**
     * This enum's integer representation. Each value comes from a static native getter during
     * enum class initialisation, so the native library must be loaded before first use.
     */
    private final int value;

    private TGVRequestExcelCellCategory(final int num)
    {
        value = num;
    }

    /**
     * @return The integer representing the enumerated type in the native code.
     */
    @Override
    public final int toInt()
    {
        return this.value;
    }

    private static native int nativeEnumGeneral();
    private static native int nativeEnumNumber();
    private static native int nativeEnumCurrency();
    private static native int nativeEnumAccounting();
    private static native int nativeEnumDate();
    private static native int nativeEnumTime();
    private static native int nativeEnumPercentage();
    private static native int nativeEnumFraction();
    private static native int nativeEnumScientific();
    private static native int nativeEnumText();
    private static native int nativeEnumSpecial();
    private static native int nativeEnumCustom();
}
