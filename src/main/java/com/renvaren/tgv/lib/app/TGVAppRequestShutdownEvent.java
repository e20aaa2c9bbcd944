/*
 * Carries an engine shutdown request to listeners, pairing the event source with the kind of
 * shutdown asked for; both are fixed once built.
 */
package com.renvaren.tgv.lib.app;

import java.util.EventObject;

/**
 * The engine asks the host to shut down.
 */
public class TGVAppRequestShutdownEvent extends EventObject
{
    private final TGVAppShutdownType shutdownType;

    /**
     * Package-private, so only this package creates these events; shutdownType is stored without a
     * null check.
     */
    TGVAppRequestShutdownEvent(final Object source, final TGVAppShutdownType shutdownType)
    {
        super(source);
        this.shutdownType = shutdownType;
    }

    public TGVAppShutdownType getShutdownType()
    {
        return shutdownType;
    }
}
