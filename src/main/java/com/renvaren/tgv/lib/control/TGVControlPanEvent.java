/*
 * Holds one pan notification as fixed values: the document handle, the event type, two coordinate
 * pairs and the gesture state. The getters return the stored values with no conversion or
 * validation.
 */
package com.renvaren.tgv.lib.control;

import java.util.EventObject;

/**
 * Sent when the document has been panned.
 */
public class TGVControlPanEvent extends EventObject
{
    private final long docEventType;
    private final long docHandle;
    private final int headX;
    private final int headY;
    private final int x;
    private final int y;
    /**
     * One of START, CONTINUE or END, as defined by TGVControlState.
     */
    private final TGVControlState controlState;

    /**
     * Package-private, so only code in this package builds pan events; every argument is stored as
     * passed, and a null controlState is not rejected.
     */
    TGVControlPanEvent(final Object source, final long docEventType, final long docHandle, final int headX, final int headY, final int x, final int y, final TGVControlState controlState)
    {
        super(source);
        this.docEventType = docEventType;
        this.docHandle = docHandle;
        this.headX = headX;
        this.headY = headY;
        this.x = x;
        this.y = y;
        this.controlState = controlState;
    }

    public long getDocEventType()
    {
        return docEventType;
    }

    public long getDocHandle()
    {
        return docHandle;
    }

    public int getHeadX()
    {
        return headX;
    }

    public int getHeadY()
    {
        return headY;
    }

    public int getX()
    {
        return x;
    }

    public int getY()
    {
        return y;
    }

    public TGVControlState getControlState()
    {
        return controlState;
    }
}
