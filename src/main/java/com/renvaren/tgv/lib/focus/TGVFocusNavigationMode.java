package com.renvaren.tgv.lib.focus;

import com.renvaren.tgv.lib.TGVEnum;

/**
 * Values come from native calls during class initialisation, so the library must already be
 * loaded.
 */
public enum TGVFocusNavigationMode implements TGVEnum {
    NORMAL(nativeEnumNormal()),
    IMAGE(nativeEnumImage());
    
    /**
     * Value of this enum as a native int
     */
    private final int value;

    // native enum value methods
    private static native int nativeEnumNormal();

    private static native int nativeEnumImage();

    /**
     * Private constructor that initialises enum value
     * @param newValue value of this enum as a native int
     */
    private TGVFocusNavigationMode(final int newValue) {
        value = newValue;
    }

    @Override
    public final int toInt() {
        return value;
    }
}
