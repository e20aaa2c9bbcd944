/*
 * Keeps one lazily created map from native int codes to TGVRequestImageType. It is built under a
 * class lock on the first getInstance call. TGVRequest.fireRequestGetImage uses it to turn a
 * request's code into the enum.
 */
package com.renvaren.tgv.lib.request;

import com.renvaren.tgv.lib.TGVEnumMap;

public final class TGVRequestImageTypeMap extends TGVEnumMap<TGVRequestImageType>
{

    private static TGVRequestImageTypeMap instance = null;

    public static TGVRequestImageTypeMap getInstance()
    {
        synchronized (TGVRequestImageTypeMap.class)
        {
            if (instance == null)
            {
                instance = new TGVRequestImageTypeMap();
            }

            return instance;
        }
    }

    private TGVRequestImageTypeMap()
    {
        super(TGVRequestImageType.class);
    }

}
