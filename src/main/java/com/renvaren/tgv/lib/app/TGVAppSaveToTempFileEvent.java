package com.renvaren.tgv.lib.app;

import com.renvaren.tgv.lib.TGVEnum;

/**
 * Each constant's value comes from a native call during class initialisation, so the native
 * library must be loaded before this enum is first used, or initialisation fails with an
 * UnsatisfiedLinkError. The numbers are set by native code, so do not hard-code them.
 */
public enum TGVAppSaveToTempFileEvent implements TGVEnum {

	/** File saver has started saving the temp file. */
	STARTED(nativeEnumStarted()),
	/** File saver could not be started. */
	UNABLE_TO_START(nativeEnumUnableToStart()),
	/** File saver has finished saving the temp file. */
	ENDED_SUCCESS(nativeEnumEndedSuccess()),
	/** File saver has un-successfully finished saving the temp file. */
	ENDED_ERROR(nativeEnumEndedError());

	/**
	 * Private enum constructor
	 * 
	 * @param i Int value of this enum
	 */
	private TGVAppSaveToTempFileEvent(int i) {
		mValue = i;
	}

	/**
	 * Return the native enum value of this TGVAppSaveToTempFileEvent.
	 * 
	 * @return Native enum value of this TGVAppSaveToTempFileEvent
	 */
	public final int toInt() {
		return mValue;
	}

	/**
	 * Set once in the constructor; it holds the native value, not ordinal().
	 */
	private final int mValue;

	private static native int nativeEnumStarted();

	private static native int nativeEnumUnableToStart();

	private static native int nativeEnumEndedSuccess();

	private static native int nativeEnumEndedError();
}
