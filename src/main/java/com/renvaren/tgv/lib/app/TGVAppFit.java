package com.renvaren.tgv.lib.app;

import com.renvaren.tgv.lib.TGVEnum;

/**
 * Ways of fitting the current page to the screen.
 */
public enum TGVAppFit implements TGVEnum
{
    WIDTH(nativeEnumWidth()),
    HEIGHT(nativeEnumHeight()),
    PAGE(nativeEnumPage());

    /**
     * This enum's integer representation. Each value comes from a static native getter during
     * enum class initialisation, so the native library must be loaded before first use.
     */
    private final int value;

    private TGVAppFit(final int num)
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

    private static native int nativeEnumWidth();
    private static native int nativeEnumHeight();
    private static native int nativeEnumPage();
}
