package com.renvaren.tgv.lib.control;

import com.renvaren.tgv.lib.TGVEnum;

/**
 * State of a pan or zoom gesture.
 */
public enum TGVControlState implements TGVEnum
{
    START(nativeEnumStart()),
    CONTINUE(nativeEnumContinue()),
    END(nativeEnumEnd());

    /**
     * This enum's integer representation. Each value comes from a static native getter during
     * enum class initialisation, so the native library must be loaded before first use.
     */
    private final int value;

    private TGVControlState(final int num)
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

    private static native int nativeEnumStart();
    private static native int nativeEnumContinue();
    private static native int nativeEnumEnd();
}
