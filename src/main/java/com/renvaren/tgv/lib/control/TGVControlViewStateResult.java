package com.renvaren.tgv.lib.control;

import com.renvaren.tgv.lib.TGVEnum;

/**
 * Result of a view state request.
 */
public enum TGVControlViewStateResult implements TGVEnum
{
    SUCCESS(nativeEnumSuccess()),
    FAILURE(nativeEnumFailure());

    /**
     * This enum's integer representation. Each value comes from a static native getter during
     * enum class initialisation, so the native library must be loaded before first use.
     */
    private final int value;

    private TGVControlViewStateResult(final int num)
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

    private static native int nativeEnumSuccess();
    private static native int nativeEnumFailure();
}
