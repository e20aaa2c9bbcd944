/*
 * Wraps a TGVFocusErrorCode as the result of a focus command; the code is set once by a
 * package-private constructor.
 */
package com.renvaren.tgv.lib.focus;

import java.util.EventObject;

/**
 * Result of a focus command.
 */
public class TGVFocusResultEvent extends EventObject
{
    private final TGVFocusErrorCode result;

    TGVFocusResultEvent(final Object source, final TGVFocusErrorCode result)
    {
        super(source);
        this.result = result;
    }

    public TGVFocusErrorCode getResult()
    {
        return result;
    }
}
