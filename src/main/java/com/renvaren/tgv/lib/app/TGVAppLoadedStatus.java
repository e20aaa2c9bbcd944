package com.renvaren.tgv.lib.app;

import com.renvaren.tgv.lib.TGVEnum;

/**
 * How completely a document was loaded.
 */
public enum TGVAppLoadedStatus implements TGVEnum
{
    FULLY_LOADED(nativeEnumFullyLoaded()),
    PARTIALLY_LOADED(nativeEnumPartiallyLoaded());

    /**
     * This enum's integer representation. Each value comes from a static native getter during
     * enum class initialisation, so the native library must be loaded before first use.
     */
    private final int value;

    private TGVAppLoadedStatus(final int num)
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

    private static native int nativeEnumFullyLoaded();
    private static native int nativeEnumPartiallyLoaded();
}
