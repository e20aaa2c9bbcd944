package com.renvaren.tgv.lib.flow;

import com.renvaren.tgv.lib.TGVEnumMap;

/**
 * Singleton mapping table for TGVFlowResult enumeration. Use it to map
 * from integer values to enumeration values for the TGVFlowResult enumeration.
 *
 */
public final class TGVFlowResultMap extends TGVEnumMap<TGVFlowResult> {

	private static TGVFlowResultMap instance;

	// Private constructor - prevent anything else from instantiating a reference here
	// (enumeration class could be final but subclassing a convenience here)
	private TGVFlowResultMap() {
		super(TGVFlowResult.class);
	}

	/**
	 * Gets the singleton mapping table of enumeration values for TGVFlowResult.
	 *
	 * @return the TGVFlowResultMap instance
	 */
	public static TGVFlowResultMap getInstance() {
		TGVFlowResultMap instance;
		// Lazy creation under the class lock means concurrent first calls still share one map; the
		// local keeps the return outside the lock.
		synchronized (TGVFlowResultMap.class) {
			if (TGVFlowResultMap.instance == null) {
				TGVFlowResultMap.instance = new TGVFlowResultMap();
			}
			instance = TGVFlowResultMap.instance;
		}
		return instance;
	}
}
