package com.renvaren.tgv.lib;

import android.content.Context;

/**
 * The engine's TCP service. It holds the application context for the engine.
 */
public class TGVTcp
{
    private final Context context;

    public TGVTcp(final Context context)
    {
        this.context = context;
    }
}
