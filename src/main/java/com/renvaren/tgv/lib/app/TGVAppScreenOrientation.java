package com.renvaren.tgv.lib.app;

import com.renvaren.tgv.lib.TGVEnum;

/**
 * Values are read from native code during class initialisation, so the native library must be
 * loaded before this enum is first touched. Compare with toInt(), not ordinal() or hard-coded
 * numbers.
 */
public enum TGVAppScreenOrientation implements TGVEnum {

	/** Allow device orientation changes */
	DEFAULT(nativeEnumDefault()),
	/** Force landscape mode */
	LANDSCAPE(nativeEnumLandscape()),
	/** Force portrait mode */
	PORTRAIT(nativeEnumPortrait()),
	/** Lock the current orientation */
	LOCKED(nativeEnumLocked()),;
	
	/**
	 * Private enum constructor
	 * 
	 * @param i Int value of this enum
	 */
	private TGVAppScreenOrientation(int i) {
		mValue = i;
	}

	/**
	 * Return the native enum value of this TGVAppScreenOrientation.
	 * 
	 * @return Native enum value of this TGVAppScreenOrientation
	 */
	public final int toInt() {
		return mValue;
	}

	private final int mValue;

	private static native int nativeEnumDefault();

	private static native int nativeEnumLandscape();

	private static native int nativeEnumPortrait();

	private static native int nativeEnumLocked();
}
