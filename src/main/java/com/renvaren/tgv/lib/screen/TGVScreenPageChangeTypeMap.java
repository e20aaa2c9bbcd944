package com.renvaren.tgv.lib.screen;

import com.renvaren.tgv.lib.TGVEnumMap;

/**
 * Utility class for mapping between native int values of TGVScreenPageChangeType and the
 * TGVScreenPageChangeType enumeration values.
 */
public final class TGVScreenPageChangeTypeMap extends TGVEnumMap<TGVScreenPageChangeType>
{
	private static TGVScreenPageChangeTypeMap instance = null;


	/**
	 * Constructor private because this is a singleton class
	 */
	private TGVScreenPageChangeTypeMap()
	{
		super(TGVScreenPageChangeType.class);
	}


	/**
	 * Returns singleton instance of this class
	 * @return singleton instance of class
	 */
	public static TGVScreenPageChangeTypeMap getInstance()
	{
		// The null check and the creation share the class lock, so concurrent first callers get
		// one map. Every call still takes the lock.
		synchronized(TGVScreenPageChangeTypeMap.class)
		{
			if (instance == null)
			{
				instance = new TGVScreenPageChangeTypeMap();
			}
			return instance;
		}
	}
}
