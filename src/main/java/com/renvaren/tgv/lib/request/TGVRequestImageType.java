/*
 * Two image sources, each holding an int returned by a static native method during enum class
 * initialisation. The native methods must already be linked, or initialising the class fails.
 * toInt returns the stored value.
 */
package com.renvaren.tgv.lib.request;

import com.renvaren.tgv.lib.TGVEnum;

public enum TGVRequestImageType implements TGVEnum {

    FILESYSTEM(nativeEnumGetImageFile()),
    CAMERA(nativeEnumGetImagePhoto());

    private final int value;

    private TGVRequestImageType(final int value)
    {
        this.value = value;
    }

    @Override
    public final int toInt()
    {
        return value;
    }

    private static native int nativeEnumGetImageFile();

    private static native int nativeEnumGetImagePhoto();
}
