package com.renvaren.tgv.lib.control;

import java.util.EventObject;

/**
 * Sent when the document has been zoomed. Zoom values are 16.16 fixed point (65536 is 100%).
 */
public class TGVControlZoomEvent extends EventObject
{
    /**
     * The engine's zoom range, 25% to 800%; the engine keeps every zoom within it.
     */
    public static final long MIN_ZOOM = 65536 / 4;
    public static final long MAX_ZOOM = 65536 * 8;

    private final long docEventType;
    private final long docHandle;
    private final long zoom;
    private final TGVControlState controlState;

    TGVControlZoomEvent(final Object source, final long docEventType, final long docHandle, final long zoom, final TGVControlState controlState)
    {
        super(source);
        this.docEventType = docEventType;
        this.docHandle = docHandle;
        this.zoom = zoom;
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

    public long getZoom()
    {
        return zoom;
    }

    public long getMinZoom()
    {
        return MIN_ZOOM;
    }

    public long getMaxZoom()
    {
        return MAX_ZOOM;
    }

    public TGVControlState getControlState()
    {
        return controlState;
    }
}
