package com.renvaren.tgv.lib.app;

import com.renvaren.tgv.lib.TGVEnum;

/**
 * What a shutdown request from the engine asks to close.
 */
public enum TGVAppShutdownType implements TGVEnum
{
    SHUTDOWN_HOST_APPLICATION(nativeEnumShutdownHostApplication()),
    SHUTDOWN_DOCUMENT(nativeEnumShutdownDocument());

    /**
     * This enum's integer representation. Each value comes from a static native getter during
     * enum class initialisation, so the native library must be loaded before first use.
     */
    private final int value;

    private TGVAppShutdownType(final int num)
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

    private static native int nativeEnumShutdownHostApplication();
    private static native int nativeEnumShutdownDocument();
}
