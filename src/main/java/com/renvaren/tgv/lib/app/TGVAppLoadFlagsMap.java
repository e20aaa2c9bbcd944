/*
 * Gives every caller the same TGVEnumMap built over the TGVAppLoadFlags enum class.
 */
package com.renvaren.tgv.lib.app;

import com.renvaren.tgv.lib.TGVEnumMap;

public final class TGVAppLoadFlagsMap extends TGVEnumMap<TGVAppLoadFlags> {

	/**
	 * The singleton instance
	 */
	private static TGVAppLoadFlagsMap instance;
	
	private TGVAppLoadFlagsMap(){
		super(TGVAppLoadFlags.class);
	}
	
	/**
	 * Creates the map on the first call under the class lock; later calls return that same map.
	 */
	public static TGVAppLoadFlagsMap getInstance(){
		synchronized (TGVAppLoadFlagsMap.class) {
			if (instance == null){
				instance = new TGVAppLoadFlagsMap();
			}
			return instance;
		}
	}
}
