package com.renvaren.tgv.lib.app;

import com.renvaren.tgv.lib.TGVEnum;

/**
 * HOME is the only constant, and its value comes from native code when the class is initialised,
 * so the native library must be loaded first.
 */
public enum TGVAppUe2FileviewerView implements TGVEnum {

	/** The fileviewer home view */
	HOME(nativeEnumHome());

	/**
	 * Private enum constructor
	 * 
	 * @param i Int value of this enum
	 */
	private TGVAppUe2FileviewerView(int i) {
		mValue = i;
	}

	/**
	 * Return the native enum value of this TGVAppUe2FileviewerView.
	 * 
	 * @return Native enum value of this TGVAppUe2FileviewerView
	 */
	public final int toInt() {
		return mValue;
	}

	private final int mValue;

	private static native int nativeEnumHome();
}
