package com.renvaren.tgv.lib.screen;

import com.renvaren.tgv.lib.TGVEnum;

/**
 * Screen rotations: landscape, portrait or rotated.
 */
public enum TGVScreenRotationType implements TGVEnum
{
    LANDSCAPE(nativeEnumLandscape()),
    PORTRAIT(nativeEnumPortrait()),
    ROTATED(nativeEnumRotated());

    /**
     * This enum's integer representation. Each value comes from a static native getter during
     * enum class initialisation, so the native library must be loaded before first use.
     */
    private final int value;

    private TGVScreenRotationType(final int num)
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

    private static native int nativeEnumLandscape();
    private static native int nativeEnumPortrait();
    private static native int nativeEnumRotated();
}
