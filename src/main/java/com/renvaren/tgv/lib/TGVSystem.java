package com.renvaren.tgv.lib;

import android.content.Context;

/**
 * The engine's system service. It holds the application context for the engine.
 */
public class TGVSystem
{
    private final Context context;

    public TGVSystem(final Context context)
    {
        this.context = context;
    }
}
