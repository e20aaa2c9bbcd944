/*
 * Lists the thumbnail modes. Each constant takes its int from a static native method when the
 * class is loaded, so the native library must already be linked.
 */
package com.renvaren.tgv.lib.thumbnail;

import com.renvaren.tgv.lib.TGVEnum;

public enum TGVThumbnailModeType implements TGVEnum
{

	NONE(nativeEnumNone()),

	DOCUMENT_MAP(nativeEnumDocumentMap()),

	MAGNIFY(nativeEnumMagnify());

	private static native int nativeEnumDocumentMap();

	private static native int nativeEnumMagnify();

	private static native int nativeEnumNone();

	private final int value;

	TGVThumbnailModeType(int value)
	{
		this.value = value;
	}

	public final int toInt()
	{
		return value;
	}
}
