package com.renvaren.tgv.lib.app;

import com.renvaren.tgv.lib.TGVEnum;

/**
 * Flags given with a document load.
 */
public enum TGVAppLoadFlags implements TGVEnum
{
    NONE(nativeEnumNone()),
    READ_ONLY(nativeEnumReadOnly());

    /**
     * This enum's integer representation. Each value comes from a static native getter during
     * enum class initialisation, so the native library must be loaded before first use.
     */
    private final int value;

    private TGVAppLoadFlags(final int num)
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

    private static native int nativeEnumNone();
    private static native int nativeEnumReadOnly();
}
