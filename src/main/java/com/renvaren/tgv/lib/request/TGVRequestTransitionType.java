package com.renvaren.tgv.lib.request;

import com.renvaren.tgv.lib.TGVEnum;

/**
 * Stage of a view transition.
 */
public enum TGVRequestTransitionType implements TGVEnum
{
    BEGIN(nativeEnumBegin()),
    END(nativeEnumEnd());

    /**
     * This enum's integer representation. Each value comes from a static native getter during
     * enum class initialisation, so the native library must be loaded before first use.
     */
    private final int value;

    private TGVRequestTransitionType(final int num)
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

    private static native int nativeEnumBegin();
    private static native int nativeEnumEnd();
}
