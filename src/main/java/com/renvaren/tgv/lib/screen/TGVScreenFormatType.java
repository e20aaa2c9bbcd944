package com.renvaren.tgv.lib.screen;

import com.renvaren.tgv.lib.TGVEnum;

/**
 * Pixel formats of a screen capture.
 */
public enum TGVScreenFormatType implements TGVEnum
{
    RGB565(nativeEnumRgb565()),
    RGBA8888(nativeEnumRgba8888());

    /**
     * This enum's integer representation. Each value comes from a static native getter during
     * enum class initialisation, so the native library must be loaded before first use.
     */
    private final int value;

    private TGVScreenFormatType(final int num)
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

    private static native int nativeEnumRgb565();
    private static native int nativeEnumRgba8888();
}
