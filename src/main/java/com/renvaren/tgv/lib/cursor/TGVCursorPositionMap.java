package com.renvaren.tgv.lib.cursor;

import com.renvaren.tgv.lib.TGVEnumMap;

/**
 * Singleton mapping table for TGVCursorPosition enumeration. Use it to map 
 * from integer values to enumeration values for the TGVCursorPosition enumeration.
 *
 */
public final class TGVCursorPositionMap extends TGVEnumMap<TGVCursorPosition> {
	
	private static TGVCursorPositionMap instance;
	
	// Private constructor - prevent anything else from instantiating a reference here
	// (enumeration class could be final but subclassing a convenience here)
	private TGVCursorPositionMap() {
		super(TGVCursorPosition.class);
	}
	
	/**
	 * Gets the singleton mapping table of enumeration values for TGVCursorPosition.
	 *
	 * @return the TGVCursorPositionMap instance
	 */
	public static TGVCursorPositionMap getInstance() {
		TGVCursorPositionMap instance;
		// The field is checked, created and copied to a local under the class lock, so concurrent
		// first calls share one map and the return reads no shared field.
		synchronized (TGVCursorPositionMap.class) {
			if (TGVCursorPositionMap.instance == null) {
				TGVCursorPositionMap.instance = new TGVCursorPositionMap();
			}
			instance = TGVCursorPositionMap.instance;
		}
		return instance;
	}
}
