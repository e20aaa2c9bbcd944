package com.renvaren.tgv.lib.search;

import com.renvaren.tgv.lib.TGVEnumMap;

/**
 * Map between TGVSearchResult and corresponding integral values.
 * 
 */
public final class TGVSearchResultMap extends TGVEnumMap<TGVSearchResult>
{
    /**
     * Singleton instance.
     */
    private static TGVSearchResultMap instance = null;

    /**
     * Private constructor.
     */
    private TGVSearchResultMap()
    {
        super(TGVSearchResult.class);
    }

    /**
     * @return Instance of this class.
     */
    public static TGVSearchResultMap getInstance()
    {
        // The map is created lazily under the class lock, so concurrent first calls share one
        // instance. Later calls still take the lock.
        synchronized (TGVSearchResultMap.class) {
            if (instance == null) {
                instance = new TGVSearchResultMap();
            }
            return instance;
        }
    }
}
