/*
 * Holds one TGVEnumMap for TGVAppLoadedStatus, constructed on first use and then shared.
 */
package com.renvaren.tgv.lib.app;

import com.renvaren.tgv.lib.TGVEnumMap;

public final class TGVAppLoadedStatusMap extends TGVEnumMap<TGVAppLoadedStatus> {

	/**
	 * The singleton instance
	 */
	private static TGVAppLoadedStatusMap instance;
	
	private TGVAppLoadedStatusMap(){
		super(TGVAppLoadedStatus.class);
	}
	
	public static TGVAppLoadedStatusMap getInstance(){
		// Synchronizing on the class makes creation happen once even when threads call this
		// together.
		synchronized (TGVAppLoadedStatusMap.class) {
			if (instance == null){
				instance = new TGVAppLoadedStatusMap();
			}
			return instance;
		}
	}
}
