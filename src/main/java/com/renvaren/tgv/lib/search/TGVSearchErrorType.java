package com.renvaren.tgv.lib.search;

import com.renvaren.tgv.lib.TGVEnum;

/**
 * Defines possible error types that can be returned from search.
 */
public enum TGVSearchErrorType implements TGVEnum
{
    /**
     * Constant specifying there was no error.
     */
    NONE(nativeEnumNone()),
    /**
     * Constant specifying an error there was an empty search string.
     */
    EMPTY_STRING(nativeEnumEmptyString()),
    /**
     * Constant specifying a unexpected out of memory error.
     */
    OUT_OF_MEMORY(nativeEnumOutOfMemory()),
    /**
     * Constant specifying a unexpected error where the document has closed.
     */
    DOCUMENT_CLOSED(nativeEnumDocumentClosed()),
    /**
     * Constant specifying a unexpected error where an operation cannot be
     * performed because search has not been started.
     */
    SEARCH_NOT_STARTED(nativeEnumSearchNotStarted()), 
    /**
     * Constant specifying a unexpected error where the length of the search
     * list exceeds the max available list size.
     */
    EXCEEDED_MAX_LIST_SIZE(nativeEnumExceededMaxListSize()),
    /**
     * Constant specifying a unexpected error where the powerzoom search depth
     * is not supported.
     */
    POWERZOOM_NOT_SUPPORTED(nativeEnumPowerzoomNotSupported()),
    /**
     * Constant specifying a unexpected unknown error type.
     */
    UNKNOWN(nativeEnumUnknown());

    /**
     * This enum's integer representation.
     */
    private final int value;

    /**
     * Constructor specifying the backing integer of the enum constant.
     */
    private TGVSearchErrorType(final int num)
    {
        // The values come from native getters during class initialisation, so the native library
        // must be loaded before first use. Every error code the native side reports must match a
        // constant here, including NONE for events without an error, or the fire methods throw
        // IllegalArgumentException.
        value = num;
    }

    /**
     * {@inheritDoc}
     */
    public final int toInt()
    {
        // This returns the native code, not the ordinal.
        return this.value;
    }

    /**
     * Gets no search error type from the native.
     * 
     * @return The integer representing the enumerated type in the native code.
     */
    private static native int nativeEnumNone();

    /**
     * Gets the empty string error type from the native.
     * 
     * @return The integer representing the enumerated type in the native code.
     */
    private static native int nativeEnumEmptyString();

    /**
     * Gets the out of memory error type from the native.
     * 
     * @return The integer representing the enumerated type in the native code.
     */
    private static native int nativeEnumOutOfMemory();

    /**
     * Gets the document closed error type from the native.
     * 
     * @return The integer representing the enumerated type in the native code.
     */
    private static native int nativeEnumDocumentClosed();

    /**
     * Gets the search not started error type from the native.
     * 
     * @return The integer representing the enumerated type in the native code.
     */
    private static native int nativeEnumSearchNotStarted();

    /**
     * Gets exceeded max list size error type from the native.
     * 
     * @return The integer representing the enumerated type in the native code.
     */
    private static native int nativeEnumExceededMaxListSize();

    /**
     * Gets powerzoom not supported error type from the native.
     * 
     * @return The integer representing the enumerated type in the native code.
     */
    private static native int nativeEnumPowerzoomNotSupported();
    
    /**
     * Gets unknown error type from the native.
     * 
     * @return The integer representing the enumerated type in the native code.
     */
    private static native int nativeEnumUnknown();
}
