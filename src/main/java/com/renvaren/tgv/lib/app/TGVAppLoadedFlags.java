package com.renvaren.tgv.lib.app;

import com.renvaren.tgv.lib.TGVEnum;

/**
 * Properties of a loaded file, as the engine reports them.
 */
public enum TGVAppLoadedFlags implements TGVEnum
{
    NONE(nativeEnumNone()),
    ENCRYPTED(nativeEnumEncrypted()),
    READ_ONLY(nativeEnumReadOnly());

    /**
     * This enum's integer representation. Each value comes from a static native getter during
     * enum class initialisation, so the native library must be loaded before first use.
     */
    private final int value;

    private TGVAppLoadedFlags(final int num)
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
    private static native int nativeEnumEncrypted();
    private static native int nativeEnumReadOnly();
}
