package com.renvaren.tgv.lib;

/**
 * Errors the engine reports through the app error callback.
 */
public enum TGVError implements TGVEnum
{
    UNKNOWN(nativeEnumUnknown()),
    FILE_NOT_FOUND(nativeEnumFileNotFound()),
    UNSUPPORTED_FILE(nativeEnumUnsupportedFile()),
    OUT_OF_MEMORY(nativeEnumOutOfMemory());

    /**
     * This enum's integer representation. Each value comes from a static native getter during
     * enum class initialisation, so the native library must be loaded before first use.
     */
    private final int value;

    private TGVError(final int num)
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

    private static native int nativeEnumUnknown();
    private static native int nativeEnumFileNotFound();
    private static native int nativeEnumUnsupportedFile();
    private static native int nativeEnumOutOfMemory();
}
