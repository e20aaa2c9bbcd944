/*
 * Lazily creates one shared enum map for thumbnail results, under a class lock. TGVThumbnail
 * decodes native result codes with it and throws when the lookup gives null.
 */
package com.renvaren.tgv.lib.thumbnail;

import com.renvaren.tgv.lib.TGVEnumMap;

public final class TGVThumbnailResultMap extends
		TGVEnumMap<TGVThumbnailResult>
{
	private static TGVThumbnailResultMap instance;

	private TGVThumbnailResultMap()
	{
		super(TGVThumbnailResult.class);
	}

	public static TGVThumbnailResultMap getInstance()
	{
		synchronized (TGVThumbnailResultMap.class)
		{
			if (instance == null)
			{
				instance = new TGVThumbnailResultMap();
			}
			return instance;
		}
	}
}
