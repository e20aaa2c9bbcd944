/*
 * Supplies one shared TGVEnumMap for TGVAppCharSet, created on the first request and reused
 * afterwards.
 */
package com.renvaren.tgv.lib.app;

import com.renvaren.tgv.lib.TGVEnumMap;

public final class TGVAppCharSetMap extends TGVEnumMap<TGVAppCharSet> {

	/**
	 * The singleton instance
	 */
	private static TGVAppCharSetMap instance;
	
	private TGVAppCharSetMap(){
		super(TGVAppCharSet.class);
	}
	
	public static TGVAppCharSetMap getInstance(){
		// The class lock keeps racing first calls from building two maps.
		synchronized (TGVAppCharSetMap.class) {
			if (instance == null){
				instance = new TGVAppCharSetMap();
			}
			return instance;
		}
	}
}
