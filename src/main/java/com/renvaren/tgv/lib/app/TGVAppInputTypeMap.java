/*
 * Lazily creates and caches one TGVEnumMap for TGVAppInputType, returned to all callers of
 * getInstance.
 */
package com.renvaren.tgv.lib.app;

import com.renvaren.tgv.lib.TGVEnumMap;

public final class TGVAppInputTypeMap extends TGVEnumMap<TGVAppInputType> {

	/**
	 * The singleton instance
	 */
	private static TGVAppInputTypeMap instance;

	private TGVAppInputTypeMap() {
		super(TGVAppInputType.class);
	}

	public static TGVAppInputTypeMap getInstance() {
		// Held across the check and the assignment, so concurrent callers never see two maps.
		synchronized (TGVAppInputTypeMap.class) {
			if (instance == null) {
				instance = new TGVAppInputTypeMap();
			}
			return instance;
		}
	}
}
