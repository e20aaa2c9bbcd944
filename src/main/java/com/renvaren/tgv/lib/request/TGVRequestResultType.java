package com.renvaren.tgv.lib.request;

import com.renvaren.tgv.lib.TGVEnum;

/**
 * The user's answer to a request: accepted or rejected.
 */
public enum TGVRequestResultType implements TGVEnum
{
    ACCEPTED(nativeEnumAccepted()),
    REJECTED(nativeEnumRejected());

    /**
     * This enum's integer representation. Each value comes from a static native getter during
     * enum class initialisation, so the native library must be loaded before first use.
     */
    private final int value;

    private TGVRequestResultType(final int num)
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

    private static native int nativeEnumAccepted();
    private static native int nativeEnumRejected();
}
