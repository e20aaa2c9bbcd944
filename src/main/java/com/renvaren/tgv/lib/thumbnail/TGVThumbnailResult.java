/*
 * Lists the outcomes of a thumbnail operation. Each value is fetched from native code at class
 * load, and TGVThumbnail switches on these constants to pick a listener callback.
 */
package com.renvaren.tgv.lib.thumbnail;

import com.renvaren.tgv.lib.TGVEnum;

public enum TGVThumbnailResult implements TGVEnum
{
	SUCCESS(nativeEnumSuccess()),
	FAILURE(nativeEnumFailure()),
	NO_THUMBNAIL(nativeEnumNoThumbnail());
	private static native int nativeEnumFailure();
	private static native int nativeEnumNoThumbnail();
	private static native int nativeEnumSuccess();

	private final int value;

	TGVThumbnailResult(int value)
	{
		this.value = value;
	}

	public final int toInt()
	{
		return value;
	}
}
