package com.renvaren.tgv.lib.control;

import com.renvaren.tgv.lib.TGVEnum;

/**
 * Named positions in the document that a pan can go to.
 */
public enum TGVControlPosition implements TGVEnum
{
    TOP(nativeEnumTop()),
    BOTTOM(nativeEnumBottom()),
    LEFT(nativeEnumLeft()),
    RIGHT(nativeEnumRight());

    /**
     * This enum's integer representation. Each value comes from a static native getter during
     * enum class initialisation, so the native library must be loaded before first use.
     */
    private final int value;

    private TGVControlPosition(final int num)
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

    private static native int nativeEnumTop();
    private static native int nativeEnumBottom();
    private static native int nativeEnumLeft();
    private static native int nativeEnumRight();
}
