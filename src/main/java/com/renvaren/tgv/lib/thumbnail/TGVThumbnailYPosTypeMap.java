package com.renvaren.tgv.lib.thumbnail;

import com.renvaren.tgv.lib.TGVEnumMap;

/**
 * implementation of TGVEnumMap for TGVThumbnailYPosType
 * 
 */
public final class TGVThumbnailYPosTypeMap extends
		TGVEnumMap<TGVThumbnailYPosType>
{
	/**
	 * Only read and written under the class lock, so the lock is what keeps creation to a single
	 * instance.
	 */
	private static TGVThumbnailYPosTypeMap instance;

	/**
	 * private constructor
	 */
	private TGVThumbnailYPosTypeMap()
	{
		super(TGVThumbnailYPosType.class);
	}

	/**
	 * creates and returns a TGVThumbnailYPosTypeMap instance as required
	 * 
	 * @return instance of TGVThumbnailYPosTypeMap
	 */
	public static TGVThumbnailYPosTypeMap getInstance()
	{
		// Concurrent first calls serialise here, so only one map is ever built.
		synchronized (TGVThumbnailYPosTypeMap.class)
		{
			if (instance == null)
			{
				instance = new TGVThumbnailYPosTypeMap();
			}
			return instance;
		}
	}
}
