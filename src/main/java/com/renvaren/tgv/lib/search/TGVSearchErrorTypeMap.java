package com.renvaren.tgv.lib.search;

import com.renvaren.tgv.lib.TGVEnumMap;

/**
 * Map between TGVSearchErrorType and corresponding integral values.
 * 
 */
public final class TGVSearchErrorTypeMap extends TGVEnumMap<TGVSearchErrorType>
{
    /**
     * Singleton instance.
     */
    private static TGVSearchErrorTypeMap instance = null;

    /**
     * Private constructor.
     */
    private TGVSearchErrorTypeMap()
    {
        super(TGVSearchErrorType.class);
    }

    /**
     * @return Instance of this class.
     */
    public static TGVSearchErrorTypeMap getInstance()
    {
        // The map is created lazily under the class lock, so concurrent first calls share one
        // instance. Later calls still take the lock.
        synchronized (TGVSearchErrorTypeMap.class) {
            if (instance == null) {
                instance = new TGVSearchErrorTypeMap();
            }
            return instance;
        }
    }
}
