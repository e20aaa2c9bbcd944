package com.renvaren.tgv.lib.flow;

import com.renvaren.tgv.lib.TGVEnum;

/**
 * Flow modes: INVALID (file type not supported), FREEFLOW, FLOW and OVERVIEW.
 */
public enum TGVFlowMode implements TGVEnum
{
    INVALID(nativeEnumInvalid()),
    FREEFLOW(nativeEnumFreeflow()),
    FLOW(nativeEnumFlow()),
    OVERVIEW(nativeEnumOverview());

    /**
     * This enum's integer representation. Each value comes from a static native getter during
     * enum class initialisation, so the native library must be loaded before first use.
     */
    private final int value;

    private TGVFlowMode(final int num)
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

    private static native int nativeEnumInvalid();
    private static native int nativeEnumFreeflow();
    private static native int nativeEnumFlow();
    private static native int nativeEnumOverview();
}
