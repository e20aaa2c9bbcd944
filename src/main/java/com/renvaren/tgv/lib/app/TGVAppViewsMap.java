/*
 * Supplies the shared TGVEnumMap for TGVAppViews, built once on the first getInstance call.
 */
package com.renvaren.tgv.lib.app;

import com.renvaren.tgv.lib.TGVEnumMap;

public final class TGVAppViewsMap extends TGVEnumMap<TGVAppViews> {

	/**
	 * The singleton instance
	 */
	private static TGVAppViewsMap instance;

	private TGVAppViewsMap() {
		super(TGVAppViews.class);
	}

	public static TGVAppViewsMap getInstance() {
		// Without this lock two threads could each build a map.
		synchronized (TGVAppViewsMap.class) {
			if (instance == null) {
				instance = new TGVAppViewsMap();
			}
			return instance;
		}
	}
}
