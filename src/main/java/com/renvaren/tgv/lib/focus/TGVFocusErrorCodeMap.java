package com.renvaren.tgv.lib.focus;

import com.renvaren.tgv.lib.TGVEnumMap;

/**
 * Singleton mapping table for TGVFocusErrorCode enumeration. Use it to map 
 * from integer values to enumeration values for the TGVFocusErrorCode 
 * enumeration.
 * 
 *
 */
public final class TGVFocusErrorCodeMap extends TGVEnumMap<TGVFocusErrorCode> {

	private static TGVFocusErrorCodeMap instance;

	// Private constructor - prevent anything else from instantiating a reference here
	// (enumeration class could be final but subclassing a convenience here)
	private TGVFocusErrorCodeMap() {
		super(TGVFocusErrorCode.class);
	}

	/**
	 * Gets the singleton mapping table of enumeration values for TGVFocusErrorCode.
	 *
	 * @return the TGVFocusErrorCodeMap instance
	 */
	public static TGVFocusErrorCodeMap getInstance() {
		TGVFocusErrorCodeMap instance;
		// Check, create and copy happen under one class lock, so concurrent first calls share one
		// map; the return uses the local taken inside the lock.
		synchronized (TGVFocusErrorCodeMap.class) {
			if (TGVFocusErrorCodeMap.instance == null) {
				TGVFocusErrorCodeMap.instance = new TGVFocusErrorCodeMap();
			}
			instance = TGVFocusErrorCodeMap.instance;
		}
		return instance;
	}
}
