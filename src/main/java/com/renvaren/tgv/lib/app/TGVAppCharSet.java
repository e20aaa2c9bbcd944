package com.renvaren.tgv.lib.app;

import com.renvaren.tgv.lib.TGVEnum;

/**
 * Character sets the engine reports for a loaded document.
 */
public enum TGVAppCharSet implements TGVEnum
{
    UNKNOWN(nativeEnumUnknown()),
    ASCII(nativeEnumAscii()),
    UTF8(nativeEnumUtf8()),
    UTF16(nativeEnumUtf16());

    /**
     * This enum's integer representation. Each value comes from a static native getter during
     * enum class initialisation, so the native library must be loaded before first use.
     */
    private final int value;

    private TGVAppCharSet(final int num)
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

    private static native int nativeEnumUnknown();
    private static native int nativeEnumAscii();
    private static native int nativeEnumUtf8();
    private static native int nativeEnumUtf16();
}
