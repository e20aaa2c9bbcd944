package com.renvaren.tgv.lib.focus;

import com.renvaren.tgv.lib.TGVEnumMap;

/**
 * Singleton mapping table for TGVFocusItemType enumeration. Use it to map 
 * from integer values to enumeration values for the TGVFocusItemType 
 * enumeration.
 */
public final class TGVFocusItemTypeMap extends TGVEnumMap<TGVFocusItemType> {

	private static TGVFocusItemTypeMap instance;

	// Private constructor - prevent anything else from instantiating a reference here
	// (enumeration class could be final but subclassing a convenience here)
	private TGVFocusItemTypeMap() {
		super(TGVFocusItemType.class);
	}

	/**
	 * Gets the singleton mapping table of enumeration values for TGVFocusItemType.
	 *
	 * @return the TGVFocusItemTypeMap instance
	 */
	public static TGVFocusItemTypeMap getInstance() {
		TGVFocusItemTypeMap instance;
		// Lazy creation under the class lock gives one shared map even when first calls race; the
		// local copy is returned after the lock is released.
		synchronized (TGVFocusItemTypeMap.class) {
			if (TGVFocusItemTypeMap.instance == null) {
				TGVFocusItemTypeMap.instance = new TGVFocusItemTypeMap();
			}
			instance = TGVFocusItemTypeMap.instance;
		}
		return instance;
	}
}
