/*
 * Offers one lazily created TGVEnumMap for TGVAppShutdownType, the enum whose
 * SHUTDOWN_HOST_APPLICATION constant makes the event adapter shut TGVApp down.
 */
package com.renvaren.tgv.lib.app;

import com.renvaren.tgv.lib.TGVEnumMap;

public final class TGVAppShutdownTypeMap extends TGVEnumMap<TGVAppShutdownType> {

	/**
	 * The singleton instance
	 */
	private static TGVAppShutdownTypeMap instance;
	
	private TGVAppShutdownTypeMap(){
		super(TGVAppShutdownType.class);
	}
	
	public static TGVAppShutdownTypeMap getInstance(){
		// The lock guards the null check so only one map is built.
		synchronized (TGVAppShutdownTypeMap.class) {
			if (instance == null){
				instance = new TGVAppShutdownTypeMap();
			}
			return instance;
		}
	}
}
