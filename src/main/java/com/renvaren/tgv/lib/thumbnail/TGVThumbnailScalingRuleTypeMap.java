/*
 * Lazily creates one shared enum map for scaling rules, under a class lock. TGVThumbnail decodes
 * native scaling codes through it and throws IllegalArgumentException when the lookup gives null.
 */
package com.renvaren.tgv.lib.thumbnail;

import com.renvaren.tgv.lib.TGVEnumMap;

public final class TGVThumbnailScalingRuleTypeMap extends
		TGVEnumMap<TGVThumbnailScalingRuleType>
{
	private static TGVThumbnailScalingRuleTypeMap instance;

	private TGVThumbnailScalingRuleTypeMap()
	{
		super(TGVThumbnailScalingRuleType.class);
	}

	public static TGVThumbnailScalingRuleTypeMap getInstance()
	{
		synchronized (TGVThumbnailScalingRuleTypeMap.class)
		{
			if (instance == null)
			{
				instance = new TGVThumbnailScalingRuleTypeMap();
			}
			return instance;
		}
	}
}
