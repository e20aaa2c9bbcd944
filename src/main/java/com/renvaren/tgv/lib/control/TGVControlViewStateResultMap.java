/*
 * Holds one lazily built map of TGVControlViewStateResult values, and TGVControl converts native
 * result ints through it, beginning or firing no view-state event when the lookup returns null.
 */
package com.renvaren.tgv.lib.control;

import com.renvaren.tgv.lib.TGVEnumMap;

public final class TGVControlViewStateResultMap extends TGVEnumMap<TGVControlViewStateResult> {

    private static TGVControlViewStateResultMap instance = null;
    
    private TGVControlViewStateResultMap() {
        super(TGVControlViewStateResult.class);
    }
    
    public static TGVControlViewStateResultMap getInstance() {
        
        synchronized (TGVControlViewStateResultMap.class) {

            if (instance == null) {
                
                instance = new TGVControlViewStateResultMap();
            }
            
            return instance;
        }
    }
}
