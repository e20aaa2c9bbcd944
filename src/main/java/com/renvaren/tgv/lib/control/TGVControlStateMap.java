/*
 * Holds one lazily built map of TGVControlState values, and TGVControl's pan and zoom callbacks
 * look up native state ints here, dropping the event when get returns null.
 */
package com.renvaren.tgv.lib.control;

import com.renvaren.tgv.lib.TGVEnumMap;

public final class TGVControlStateMap extends TGVEnumMap<TGVControlState> {

    private static TGVControlStateMap instance = null;
    
    private TGVControlStateMap() {
        super(TGVControlState.class);
    }
    
    public static TGVControlStateMap getInstance() {
        
        synchronized (TGVControlStateMap.class) {

            if (instance == null) {
                
                instance = new TGVControlStateMap();
            }
            
            return instance;
        }
    }
}
