package com.renvaren.tgv.lib.screen;

import com.renvaren.tgv.lib.TGVEnumMap;

/**
 * Utility class for mapping between native int values of TGVScreenRotationType and the
 * TGVScreenRotationType enumeration values.
 */
public final class TGVScreenRotationTypeMap extends TGVEnumMap<TGVScreenRotationType>
{
	private static TGVScreenRotationTypeMap instance = null;


	/**
	 * Constructor private because this is a singleton class
	 */
	private TGVScreenRotationTypeMap()
	{
		super(TGVScreenRotationType.class);
	}


	/**
	 * Returns singleton instance of this class
	 * @return singleton instance of class
	 */
	public static TGVScreenRotationTypeMap getInstance()
	{
		// The null check and the creation share the class lock, so only one map is ever built.
		// Every call still takes the lock.
		synchronized(TGVScreenRotationTypeMap.class)
		{
			if (instance == null)
			{
				instance = new TGVScreenRotationTypeMap();
			}
			return instance;
		}
	}
}
