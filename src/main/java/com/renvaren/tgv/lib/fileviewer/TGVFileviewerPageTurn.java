package com.renvaren.tgv.lib.fileviewer;

import com.renvaren.tgv.lib.TGVEnum;

/**
 * Turning for next page or last page.
 */
public enum TGVFileviewerPageTurn implements TGVEnum
{
    NEXT(nativeEnumNext()),
    PREVIOUS(nativeEnumPrevious());

    /**
     * This enum's integer representation. Each value comes from a static native getter during
     * enum class initialisation, so the native library must be loaded before first use.
     */
    private final int value;

    private TGVFileviewerPageTurn(final int num)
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

    private static native int nativeEnumNext();
    private static native int nativeEnumPrevious();
}
