package com.renvaren.tgv.lib.request;

import com.renvaren.tgv.lib.TGVEnumMap;

/**
 * Utility class for mapping between native int values of TGVRequestUploadDocumentType and the
 * TGVRequestUploadDocumentType enumeration values.
 */
public final class TGVRequestUploadDocumentTypeMap extends TGVEnumMap<TGVRequestUploadDocumentType>
{
	private static TGVRequestUploadDocumentTypeMap instance = null;


	/**
	 * Constructor private because this is a singleton class
	 */
	private TGVRequestUploadDocumentTypeMap()
	{
		super(TGVRequestUploadDocumentType.class);
	}


	/**
	 * Returns singleton instance of this class
	 * @return singleton instance of class
	 */
	public static TGVRequestUploadDocumentTypeMap getInstance()
	{
		// Lazy creation and the null check share the class lock, so only one map is ever built.
		// Each call still takes the lock.
		synchronized(TGVRequestUploadDocumentTypeMap.class)
		{
			if (instance == null)
			{
				instance = new TGVRequestUploadDocumentTypeMap();
			}
			return instance;
		}
	}
}
