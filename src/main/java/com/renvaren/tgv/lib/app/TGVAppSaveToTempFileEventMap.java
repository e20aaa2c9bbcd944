/*
 * Shares a single TGVEnumMap over TGVAppSaveToTempFileEvent, whose constants carry int values
 * obtained from native methods.
 */
package com.renvaren.tgv.lib.app;

import com.renvaren.tgv.lib.TGVEnumMap;

public final class TGVAppSaveToTempFileEventMap extends TGVEnumMap<TGVAppSaveToTempFileEvent> {

	/**
	 * The singleton instance
	 */
	private static TGVAppSaveToTempFileEventMap instance;
	
	private TGVAppSaveToTempFileEventMap(){
		super(TGVAppSaveToTempFileEvent.class);
	}
	
	public static TGVAppSaveToTempFileEventMap getInstance(){
		synchronized (TGVAppSaveToTempFileEventMap.class) {
			if (instance == null){
				// Only the first call reaches this; the field is assigned nowhere else.
				instance = new TGVAppSaveToTempFileEventMap();
			}
			return instance;
		}
	}
}
