package com.renvaren.tgv.lib.search;

import com.renvaren.tgv.lib.TGVEnum;

/**
 * Defines directions in which the user can progress through search results.
 */
public enum TGVSearchDirection implements TGVEnum
{
    /**
     * Constant specifying search should continue forward through the document.
     */
    FORWARD(nativeEnumForward()),
    /**
     * Constant specifying search should continue backward through the document.
     */
    BACK(nativeEnumBack()),
    /**
     * Constant specifying that direction is none.
     */
    NONE(nativeEnumNone());

    // ensure these are kept up to date with native code

    /**
     * This enum's integer representation.
     */
    private final int value;

    /**
     * Constructor specifying the backing integer of the enum constant.
     */
    private TGVSearchDirection(final int num)
    {
        // Each value comes from a static native getter during enum class initialisation. The
        // native library must therefore be loaded before this enum is first used, or
        // initialisation fails.
        value = num;
    }

    /**
     * @return The integer representing the enumerated type in the native code.
     */
    @Override
    public final int toInt()
    {
        // This is the native code, not the ordinal, and the two need not match.
        return this.value;
    }

    /**
     * Gets the back direction from the native
     * 
     * @return The integer representing the enumerated type in the native code.
     */
    private static native int nativeEnumBack();

    /**
     * Gets the forward direction from the native
     * 
     * @return The integer representing the enumerated type in the native code.
     */
    private static native int nativeEnumForward();

    /**
     * Gets the none direction from the native
     * 
     * @return The integer representing the enumerated type in the native code.
     */
    private static native int nativeEnumNone();
    
}
