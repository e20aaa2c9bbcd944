package com.renvaren.tgv.lib.cursor;

import com.renvaren.tgv.lib.TGVEnumMap;

/**
 * Singleton mapping table for TGVCursorType enumeration. Use it to map 
 * from integer values to enumeration values for the TGVCursorType enumeration.
 *
 */
public final class TGVCursorTypeMap extends TGVEnumMap<TGVCursorType> {
	
	private static TGVCursorTypeMap instance;
	
	// Private constructor - prevent anything else from instantiating a reference here
	// (enumeration class could be final but subclassing a convenience here)
	private TGVCursorTypeMap() {
		super(TGVCursorType.class);
	}
	
	/**
	 * Gets the singleton mapping table of enumeration values for TGVCursorType.
	 *
	 * @return the TGVCursorTypeMap instance
	 */
	public static TGVCursorTypeMap getInstance() {
		TGVCursorTypeMap instance;
		// Creation is lazy and guarded by the class lock; the local copy lets the return happen
		// outside the lock without rereading the field.
		synchronized (TGVCursorTypeMap.class) {
			if (TGVCursorTypeMap.instance == null) {
				TGVCursorTypeMap.instance = new TGVCursorTypeMap();
			}
			instance = TGVCursorTypeMap.instance;
		}
		return instance;
	}
}
