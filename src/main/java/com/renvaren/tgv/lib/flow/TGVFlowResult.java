package com.renvaren.tgv.lib.flow;

import com.renvaren.tgv.lib.TGVEnum;

/**
 * Result of a flow mode request.
 */
public enum TGVFlowResult implements TGVEnum
{
    SUCCESS(nativeEnumSuccess()),
    FAILURE(nativeEnumFailure()),
    UNSUPPORTED_FILE_TYPE(nativeEnumUnsupportedFileType());

    /**
     * This enum's integer representation. Each value comes from a static native getter during
     * enum class initialisation, so the native library must be loaded before first use.
     */
    private final int value;

    private TGVFlowResult(final int num)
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
    private static native int nativeEnumUnsupportedFileType();
}
