package com.renvaren.tgv.lib.flow;

import com.renvaren.tgv.lib.TGVEnum;

/**
 * Text sizes for flow mode.
 */
public enum TGVFlowModeTextSize implements TGVEnum
{
    SMALL(nativeEnumSmall()),
    MEDIUM(nativeEnumMedium()),
    LARGE(nativeEnumLarge());

    /**
     * This enum's integer representation. Each value comes from a static native getter during
     * enum class initialisation, so the native library must be loaded before first use.
     */
    private final int value;

    private TGVFlowModeTextSize(final int num)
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

    private static native int nativeEnumSmall();
    private static native int nativeEnumMedium();
    private static native int nativeEnumLarge();
}
