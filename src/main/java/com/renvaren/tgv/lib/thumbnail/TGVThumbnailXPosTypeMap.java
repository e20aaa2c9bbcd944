package com.renvaren.tgv.lib.thumbnail;

import com.renvaren.tgv.lib.TGVEnumMap;

/**
 * implementation of TGVEnumMap for TGVThumbnailXPosType
 * 
 */
public final class TGVThumbnailXPosTypeMap extends
		TGVEnumMap<TGVThumbnailXPosType>
{
	/**
	 * Only read and written under the class lock, so the lock is what keeps creation to a single
	 * instance.
	 */
	private static TGVThumbnailXPosTypeMap instance;

	/**
	 * private constructor
	 */
	private TGVThumbnailXPosTypeMap()
	{
		super(TGVThumbnailXPosType.class);
	}

	/**
	 * creates and returns a TGVThumbnailXPosTypeMap instance as required
	 * 
	 * @return instance of TGVThumbnailXPosTypeMap
	 */
	public static TGVThumbnailXPosTypeMap getInstance()
	{
		// Concurrent first calls serialise here, so only one map is ever built.
		synchronized (TGVThumbnailXPosTypeMap.class)
		{
			if (instance == null)
			{
				instance = new TGVThumbnailXPosTypeMap();
			}
			return instance;
		}
	}
}
