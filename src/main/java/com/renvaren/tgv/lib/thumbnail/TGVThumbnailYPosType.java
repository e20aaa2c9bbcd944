/*
 * Lists the vertical thumbnail positions. The values come from static native methods when the
 * class loads, and toInt returns them for setPosition's native call.
 */
package com.renvaren.tgv.lib.thumbnail;

import com.renvaren.tgv.lib.TGVEnum;

public enum TGVThumbnailYPosType implements TGVEnum
{

	TOP(nativeEnumTop()),
	CENTRE(nativeEnumCentre()),
	BOTTOM(nativeEnumBottom()),
	DEFAULT(nativeEnumDefault());

	private static native int nativeEnumBottom();
	private static native int nativeEnumCentre();
	private static native int nativeEnumDefault();
	private static native int nativeEnumTop();
	private final int value;

	TGVThumbnailYPosType(int value)
	{
		this.value = value;
	}

	public final int toInt()
	{
		return value;
	}
}
