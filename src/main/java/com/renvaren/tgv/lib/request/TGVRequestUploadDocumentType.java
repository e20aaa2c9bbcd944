package com.renvaren.tgv.lib.request;

import com.renvaren.tgv.lib.TGVEnum;

public enum TGVRequestUploadDocumentType implements TGVEnum
{
	/**
	 * Save to the same location as the original file If there is no original file then
	 * this is equivalent to SAVE_AS
	 */
	SAVE(nativeSave()),

	/**
	 * Save allowing the user to select any name and location. The
	 * fileNameOriginal supplied is only indicative of a suggested filename.
	 */
	SAVE_AS(nativeSaveAs()),

	/**
	 * Save locally.
	 */
	SAVE_LOCAL(nativeSaveLocal());


	private final int value;


	/**
	 * Constructor private because this is an enum
	 * @param value native int value associated with enum value
	 */
	private TGVRequestUploadDocumentType(final int value)
	{
		this.value = value;
	}

	/**
	 * Returns native int value associated with enum value
	 * @return native int value associated with enum value
	 */
	public final int toInt()
	{
		// This is the native code, not the ordinal.
		return value;
	}


	/**
	 * JNI method to return a native int value associated with SAVE
	 * @return native int value associated with SAVE
	 */
	private static native int nativeSave();

	/**
	 * JNI method to return a native int value associated with SAVE_AS
	 * @return native int value associated with SAVE_AS
	 */
	private static native int nativeSaveAs();

	/**
	 * JNI method to return a native int value associated with SAVE_LOCAL
	 * @return native int value associated with SAVE_LOCAL
	 */
	private static native int nativeSaveLocal();
}
