/*
 * Provides the one TGVEnumMap for TGVAppInitFailedCode, made lazily on the first getInstance call.
 */
package com.renvaren.tgv.lib.app;

import com.renvaren.tgv.lib.TGVEnumMap;

public final class TGVAppInitFailedCodeMap extends TGVEnumMap<TGVAppInitFailedCode> {

	/**
	 * The singleton instance
	 */
	private static TGVAppInitFailedCodeMap instance;
	
	private TGVAppInitFailedCodeMap(){
		super(TGVAppInitFailedCode.class);
	}
	
	public static TGVAppInitFailedCodeMap getInstance(){
		synchronized (TGVAppInitFailedCodeMap.class) {
			// Null only before the first call; every later call returns the stored map unchanged.
			if (instance == null){
				instance = new TGVAppInitFailedCodeMap();
			}
			return instance;
		}
	}
}
