package com.renvaren.tgv.lib.flow;

import com.renvaren.tgv.lib.TGVEnumMap;

/**
 * Singleton mapping table for TGVFlowMode enumeration. Use it to map 
 * from integer values to enumeration values for the TGVFlowMode enumeration.
 *
 */
public final class TGVFlowModeMap extends TGVEnumMap<TGVFlowMode> {
	
	private static TGVFlowModeMap instance;
	
	// Private constructor - prevent anything else from instantiating a reference here
	// (enumeration class could be final but subclassing a convenience here)
	private TGVFlowModeMap() {
		// The enum class is initialised here at the latest, so its native values must be available
		// when the map is first built.
		super(TGVFlowMode.class);
	}
	
	/**
	 * Gets the singleton mapping table of enumeration values for TGVFlowMode.
	 *
	 * @return the TGVFlowModeMap instance
	 */
	public static TGVFlowModeMap getInstance() {
		TGVFlowModeMap instance;
		// Lazy creation under the class lock gives one shared map even when first calls race; the
		// local is returned after the lock is released.
		synchronized (TGVFlowModeMap.class) {
			if (TGVFlowModeMap.instance == null) {
				TGVFlowModeMap.instance = new TGVFlowModeMap();
			}
			instance = TGVFlowModeMap.instance;
		}
		return instance;
	}
}
