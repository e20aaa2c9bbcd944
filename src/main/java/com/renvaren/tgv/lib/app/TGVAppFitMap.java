/*
 * Keeps a single TGVEnumMap instance for TGVAppFit, handed out by getInstance.
 */
package com.renvaren.tgv.lib.app;

import com.renvaren.tgv.lib.TGVEnumMap;

public final class TGVAppFitMap extends TGVEnumMap<TGVAppFit> {

	/**
	 * The singleton instance
	 */
	private static TGVAppFitMap instance;

	/**
	 * Private, so getInstance is the only way to obtain one.
	 */
	private TGVAppFitMap() {
		super(TGVAppFit.class);
	}

	public static TGVAppFitMap getInstance() {
		synchronized (TGVAppFitMap.class) {
			if (instance == null) {
				instance = new TGVAppFitMap();
			}
			return instance;
		}
	}
}
