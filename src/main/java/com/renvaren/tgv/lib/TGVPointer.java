package com.renvaren.tgv.lib;

/**
 * Pointer identifiers. A touch's pointer id is added to TOUCHBASE to name it to the engine. The
 * value is supplied by the native library, which must be loaded before first use.
 */
public enum TGVPointer {
    TOUCHBASE(TGVPointer.nativeEnumTouchbase());

    private static native int nativeEnumTouchbase();

    private TGVPointer(final int value) {
        this.value = value;
    }

    /**
     * @return Integer value for the pointer.
     */
    public final int getValue() {
        return this.value;
    }

    private final int value;
};
