package com.renvaren.tgv.lib.app;

import com.renvaren.tgv.lib.TGVEnum;

/**
 * Every constant's value is fetched from native code during class initialisation, so the native
 * library must be loaded before this enum is first used. Pass toInt() to native code; ordinal()
 * and declaration order need not match the native numbers.
 */
public enum TGVAppViews implements TGVEnum {

	/** The default screen based view mode */
	DEFAULT_VIEW(nativeEnumDefaultView()),

	/** The print view */
	PRINT_VIEW(nativeEnumPrintView()),

	/** The SlideShow view */
	SLIDESHOW_VIEW(nativeEnumSlideshowView()),

	/** The document info view */
	DOCUMENT_INFO_VIEW(nativeEnumDocumentInfoView()),

	/** The visual explorer view */
	VISUAL_EXPLORER_VIEW(nativeEnumVisualExplorerView()),;

	/**
	 * Private enum constructor
	 * 
	 * @param i Int value of this enum
	 */
	private TGVAppViews(int i) {
		mValue = i;
	}

	/**
	 * Return the native enum value of this TGVAppViews.
	 * 
	 * @return Native enum value of this TGVAppViews
	 */
	public final int toInt() {
		return mValue;
	}

	private final int mValue;

	private static native int nativeEnumDefaultView();

	private static native int nativeEnumPrintView();

	private static native int nativeEnumSlideshowView();

	private static native int nativeEnumDocumentInfoView();

	private static native int nativeEnumVisualExplorerView();
}
