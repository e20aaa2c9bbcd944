package com.renvaren.tgv.lib.screen;

import com.renvaren.tgv.lib.TGVEnum;

/**
 * Controls how page changes are made
 */
public enum TGVScreenPageChangeType implements TGVEnum
{
    /**
     * Each value comes from a native call during class initialisation. The native library must be
     * loaded before first use, or initialisation fails with an UnsatisfiedLinkError.
     */
    SCROLL(nativeEnumScroll()),
    DOCUMENT_PANEL(nativeEnumDocumentPanel()),
    PAGE_SELECTOR(nativeEnumPageSelector());


	private final int value;


	/**
	 * Constructor private because this is an enum
	 * @param value native int value associated with enum value
	 */
	private TGVScreenPageChangeType(final int value)
	{
		this.value = value;
	}

	/**
	 * Returns native int value associated with enum value
	 * @return native int value associated with enum value
	 */
	public final int toInt()
	{
		return value;
	}


	/**
	 * JNI method to return a native int value associated with DOCUMENT_PANEL
	 * @return native int value associated with DOCUMENT_PANEL
	 */
	private static native int nativeEnumDocumentPanel();

	/**
	 * JNI method to return a native int value associated with PAGE_SELECTOR
	 * @return native int value associated with PAGE_SELECTOR
	 */
	private static native int nativeEnumPageSelector();

	/**
	 * JNI method to return a native int value associated with SCROLL
	 * @return native int value associated with SCROLL
	 */
	private static native int nativeEnumScroll();
}
