/*
 * Lazily creates one shared enum map for thumbnail modes, under a class lock. TGVThumbnail looks
 * up native mode codes here and treats null as unknown.
 */
package com.renvaren.tgv.lib.thumbnail;

import com.renvaren.tgv.lib.TGVEnumMap;

public final class TGVThumbnailModeTypeMap extends
		TGVEnumMap<TGVThumbnailModeType>
{
	private static TGVThumbnailModeTypeMap instance;

	private TGVThumbnailModeTypeMap()
	{
		super(TGVThumbnailModeType.class);
	}

	public static TGVThumbnailModeTypeMap getInstance()
	{
		synchronized (TGVThumbnailModeTypeMap.class)
		{
			if (instance == null)
			{
				instance = new TGVThumbnailModeTypeMap();
			}
			return instance;
		}
	}
}
