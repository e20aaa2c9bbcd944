package com.renvaren.tgv.lib.search;

import com.renvaren.tgv.lib.TGVEnum;

/**
 * Defines possible search result types that can be returned from search.
 */
public enum TGVSearchResult implements TGVEnum
{
    /**
     * Constant specifying that a match has been found.
     */
    FOUND(nativeEnumFound()),
    /**
     * Constant specifying that a match has not been found.
     */
    NOT_FOUND(nativeEnumNotFound()),
    /**
     * Constant specifying that the end of a document has been reached while trying
     * to search for a match.
     */
    END_OF_DOCUMENT(nativeEnumEndOfDocument()),
    /**
     * Constant specifying that an error has occurred during the searching for
     * a match process.
     */
    ERROR(nativeEnumError()),
    /**
     * Constant specifying that a search for a match is still in progress and is
     * yet to hit a final result. 
     */
    PROGRESSING(nativeEnumProgressing()),
    /**
     * Constant specifying that the snap to search result is completed.
     */
    SNAP_TO_RESULT_DONE(nativeEnumSnapToResultDone()),
    /**
     * Constant specifying that the current search was cancelled.
     */
    CANCELLED(nativeEnumCancelled());

    // ensure these are kept up to date with native code

    /**
     * This enum's integer representation.
     */
    private final int value;

    /**
     * Constructor specifying the backing integer of the enum constant.
     */
    private TGVSearchResult(final int num)
    {
        // The values come from native getters during class initialisation, so the native library
        // must be loaded before first use. A code the native side sends with no constant here
        // makes the fire methods throw. A new constant also needs a case in the dispatch switch of
        // TGVSearch, or its events reach no callback.
        value = num;
    }

    /**
     * @return The integer representing the enumerated type in the native code.
     */
    @Override
    public final int toInt()
    {
        // This returns the native code, not the ordinal.
        return this.value;
    }

    /**
     * Gets the search found result type from the native.
     * 
     * @return The integer representing the enumerated type in the native code.
     */
    private static native int nativeEnumFound();

    /**
     * Gets the search not found result type from the native.
     * 
     * @return The integer representing the enumerated type in the native code.
     */
    private static native int nativeEnumNotFound();

    /**
     * Gets the end of document result type from the native.
     * 
     * @return The integer representing the enumerated type in the native code.
     */
    private static native int nativeEnumEndOfDocument();

    /**
     * Gets the search error result type from the native.
     * 
     * @return The integer representing the enumerated type in the native code.
     */
    private static native int nativeEnumError();

    /**
     * Gets the progressing result type from the native.
     * 
     * @return The integer representing the enumerated type in the native code.
     */
    private static native int nativeEnumProgressing();

    /**
     * Gets the snap to result done result type from the native.
     * 
     * @return The integer representing the enumerated type in the native code.
     */
    private static native int nativeEnumSnapToResultDone();

    /**
     * Gets cancelled result type from the native.
     * 
     * @return The integer representing the enumerated type in the native code.
     */
    private static native int nativeEnumCancelled();

}
