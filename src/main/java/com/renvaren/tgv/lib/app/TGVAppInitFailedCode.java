package com.renvaren.tgv.lib.app;

import com.renvaren.tgv.lib.TGVEnum;

/**
 * Reasons the engine gives when its initialisation fails.
 */
public enum TGVAppInitFailedCode implements TGVEnum
{
    APP(nativeEnumApp()),
    LICENSE(nativeEnumLicense()),
    MEMORY(nativeEnumMemory()),
    THREADS(nativeEnumThreads()),
    UNKNOWN(nativeEnumUnknown());

    /**
     * This enum's integer representation. Each value comes from a static native getter during
     * enum class initialisation, so the native library must be loaded before first use.
     */
    private final int value;

    private TGVAppInitFailedCode(final int num)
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

    private static native int nativeEnumApp();
    private static native int nativeEnumLicense();
    private static native int nativeEnumMemory();
    private static native int nativeEnumThreads();
    private static native int nativeEnumUnknown();
}
