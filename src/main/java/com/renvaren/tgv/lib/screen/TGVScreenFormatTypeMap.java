package com.renvaren.tgv.lib.screen;

import com.renvaren.tgv.lib.TGVEnumMap;

/**
 * Utility class for mapping between native int values of TGVScreenFormatType and the
 * TGVScreenFormatType enumeration values.
 */
public final class TGVScreenFormatTypeMap extends TGVEnumMap<TGVScreenFormatType>
{
	private static TGVScreenFormatTypeMap instance = null;


	/**
	 * Constructor private because this is a singleton class
	 */
	private TGVScreenFormatTypeMap()
	{
		super(TGVScreenFormatType.class);
	}


	/**
	 * Returns singleton instance of this class
	 * @return singleton instance of class
	 */
	public static TGVScreenFormatTypeMap getInstance()
	{
		// The null check and the creation share the class lock, so only one map is ever built.
		// Every call still takes the lock.
		synchronized(TGVScreenFormatTypeMap.class)
		{
			if (instance == null)
			{
				instance = new TGVScreenFormatTypeMap();
			}
			return instance;
		}
	}
}
