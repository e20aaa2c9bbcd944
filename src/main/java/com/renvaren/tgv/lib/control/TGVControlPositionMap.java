/*
 * Lazily builds one shared TGVEnumMap keyed on TGVControlPosition, so every getInstance call
 * returns the same map.
 */
package com.renvaren.tgv.lib.control;

import com.renvaren.tgv.lib.TGVEnumMap;

public final class TGVControlPositionMap extends TGVEnumMap<TGVControlPosition> {

    private static TGVControlPositionMap instance = null;
    
    private TGVControlPositionMap() {
        super(TGVControlPosition.class);
    }
    
    public static TGVControlPositionMap getInstance() {
        
        // Locking on the class keeps the null check and construction atomic, so two threads cannot
        // each build a map.
        synchronized (TGVControlPositionMap.class) {

            if (instance == null) {
                
                instance = new TGVControlPositionMap();
            }
            
            return instance;
        }
    }
}
