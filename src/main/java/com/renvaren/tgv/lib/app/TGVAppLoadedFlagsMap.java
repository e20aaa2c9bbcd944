/*
 * Lazily built singleton TGVEnumMap for TGVAppLoadedFlags, shared by all code that calls
 * getInstance.
 */
package com.renvaren.tgv.lib.app;

import com.renvaren.tgv.lib.TGVEnumMap;

public final class TGVAppLoadedFlagsMap extends TGVEnumMap<TGVAppLoadedFlags> {

	/**
	 * The singleton instance
	 */
	private static TGVAppLoadedFlagsMap instance;
	
	/**
	 * Private, so no second map can exist beside the cached one.
	 */
	private TGVAppLoadedFlagsMap(){
		super(TGVAppLoadedFlags.class);
	}
	
	public static TGVAppLoadedFlagsMap getInstance(){
		synchronized (TGVAppLoadedFlagsMap.class) {
			if (instance == null){
				instance = new TGVAppLoadedFlagsMap();
			}
			return instance;
		}
	}
}
