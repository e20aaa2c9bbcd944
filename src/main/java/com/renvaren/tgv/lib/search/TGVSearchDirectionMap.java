package com.renvaren.tgv.lib.search;

import com.renvaren.tgv.lib.TGVEnumMap;

/**
 * Map between TGVSearchDirection and corresponding integral values.
 * 
 */
public final class TGVSearchDirectionMap extends TGVEnumMap<TGVSearchDirection>
{
    /**
     * Singleton instance.
     */
    private static TGVSearchDirectionMap instance = null;

    /**
     * Private constructor.
     */
    private TGVSearchDirectionMap()
    {
        super(TGVSearchDirection.class);
    }

    /**
     * @return Instance of this class.
     */
    public static TGVSearchDirectionMap getInstance()
    {
        // The map is created lazily under the class lock, so concurrent first calls share one
        // instance. Later calls still take the lock.
        synchronized (TGVSearchDirectionMap.class) {
            if (instance == null) {
                instance = new TGVSearchDirectionMap();
            }
            return instance;
        }
    }
}
