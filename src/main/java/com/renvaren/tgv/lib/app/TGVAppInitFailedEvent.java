/*
 * Tells listeners why engine initialisation failed, through one TGVAppInitFailedCode fixed at
 * construction.
 */
package com.renvaren.tgv.lib.app;

import java.util.EventObject;

/**
 * Sent when the engine fails to initialise.
 */
public class TGVAppInitFailedEvent extends EventObject
{
    private final TGVAppInitFailedCode code;

    TGVAppInitFailedEvent(final Object source, final TGVAppInitFailedCode code)
    {
        super(source);
        this.code = code;
    }

    public TGVAppInitFailedCode getCode()
    {
        return code;
    }
}
