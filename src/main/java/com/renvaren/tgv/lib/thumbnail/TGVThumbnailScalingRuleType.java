/*
 * Lists the thumbnail scaling rules. Each constant gets its int from a static native method at
 * class load, and toInt hands that value back to native calls.
 */
package com.renvaren.tgv.lib.thumbnail;

import com.renvaren.tgv.lib.TGVEnum;

public enum TGVThumbnailScalingRuleType implements TGVEnum
{

	NONE(nativeEnumNone()),

	STRETCHPROPORTIONAL(nativeEnumStretchProportional()),

	STRETCHWIDTH(nativeEnumStretchWidth());

	private static native int nativeEnumNone();

	private static native int nativeEnumStretchProportional();

	private static native int nativeEnumStretchWidth();

	private final int value;

	TGVThumbnailScalingRuleType(int value)
	{
		this.value = value;
	}

	public final int toInt()
	{
		return value;
	}
}
