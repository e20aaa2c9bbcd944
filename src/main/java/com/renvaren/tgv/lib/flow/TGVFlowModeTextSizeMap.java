package com.renvaren.tgv.lib.flow;

import com.renvaren.tgv.lib.TGVEnumMap;

/**
 * Singleton mapping table for TGVFlowModeTextSize enumeration. Use it to map 
 * from integer values to enumeration values for the TGVFlowModeTextSize enumeration.
 *
 */
public final class TGVFlowModeTextSizeMap extends TGVEnumMap<TGVFlowModeTextSize> {
	
	private static TGVFlowModeTextSizeMap instance;
	
	// Private constructor - prevent anything else from instantiating a reference here
	// (enumeration class could be final but subclassing a convenience here)
	private TGVFlowModeTextSizeMap() {
		// Building the map initialises TGVFlowModeTextSize if it was not already, which needs its
		// native-backed values to be available.
		super(TGVFlowModeTextSize.class);
	}
	
	/**
	 * Gets the singleton mapping table of enumeration values for TGVFlowModeTextSize.
	 *
	 * @return the TGVFlowModeTextSizeMap instance
	 */
	public static TGVFlowModeTextSizeMap getInstance() {
		TGVFlowModeTextSizeMap instance;
		// Check, create and copy happen under one class lock, so every caller gets the same map;
		// the return uses the local copy taken inside the lock.
		synchronized (TGVFlowModeTextSizeMap.class) {
			if (TGVFlowModeTextSizeMap.instance == null) {
				TGVFlowModeTextSizeMap.instance = new TGVFlowModeTextSizeMap();
			}
			instance = TGVFlowModeTextSizeMap.instance;
		}
		return instance;
	}
}
