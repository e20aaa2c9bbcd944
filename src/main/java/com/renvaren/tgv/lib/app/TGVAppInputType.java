package com.renvaren.tgv.lib.app;

import com.renvaren.tgv.lib.TGVEnum;

/**
 * Kinds of text input the engine asks the keyboard for.
 */
public enum TGVAppInputType implements TGVEnum
{
    TEXT(nativeEnumText()),
    NUMBER(nativeEnumNumber()),
    PASSWORD(nativeEnumPassword());

    /**
     * This enum's integer representation. Each value comes from a static native getter during
     * enum class initialisation, so the native library must be loaded before first use.
     */
    private final int value;

    private TGVAppInputType(final int num)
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

    private static native int nativeEnumText();
    private static native int nativeEnumNumber();
    private static native int nativeEnumPassword();
}
