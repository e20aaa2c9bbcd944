/*
 * Lists the horizontal thumbnail positions. The values come from static native methods at class
 * load, and toInt passes them back to setPosition's native call.
 */
package com.renvaren.tgv.lib.thumbnail;

import com.renvaren.tgv.lib.TGVEnum;

public enum TGVThumbnailXPosType implements TGVEnum
{
	LEFT(nativeEnumLeft()),
	CENTRE(nativeEnumCentre()),
	RIGHT(nativeEnumRight()),
	DEFAULT(nativeEnumDefault());

	private static native int nativeEnumCentre();
	private static native int nativeEnumDefault();
	private static native int nativeEnumLeft();
	private static native int nativeEnumRight();
	private final int value;
	TGVThumbnailXPosType(int value)
	{
		this.value = value;
	}

	public final int toInt()
	{
		return value;
	}
}
