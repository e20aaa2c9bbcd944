/*
 * Reports only whether a view state request succeeded or failed, with no states attached;
 * TGVControlViewStateInfoEvent is the event that carries states.
 */
package com.renvaren.tgv.lib.control;

import java.util.EventObject;

/**
 * Result of a view state request.
 */
public class TGVControlViewStateResultEvent extends EventObject
{
    private final TGVControlViewStateResult result;

    TGVControlViewStateResultEvent(final Object source, final TGVControlViewStateResult result)
    {
        super(source);
        this.result = result;
    }

    public TGVControlViewStateResult getResult()
    {
        return result;
    }
}
