package com.renvaren.tgv.lib.request;

import com.renvaren.tgv.lib.TGVEnumMap;

/**
 * Utility class for mapping between native int values of TGVRequestTransitionType and the
 * TGVRequestTransitionType enumeration values.
 */
public final class TGVRequestTransitionTypeMap extends TGVEnumMap<TGVRequestTransitionType>
{
	private static TGVRequestTransitionTypeMap instance = null;


	/**
	 * Constructor private because this is a singleton class
	 */
	private TGVRequestTransitionTypeMap()
	{
		super(TGVRequestTransitionType.class);
	}


	/**
	 * Returns singleton instance of this class
	 * @return singleton instance of class
	 */
	public static TGVRequestTransitionTypeMap getInstance()
	{
		// The null check and the creation share the class lock, so concurrent first callers get
		// one instance. Every call still takes the lock.
		synchronized(TGVRequestTransitionTypeMap.class)
		{
			if (instance == null)
			{
				instance = new TGVRequestTransitionTypeMap();
			}
			return instance;
		}
	}
}
