/*
 * Reports a finished screen resize: the new width and height, an x and y position, the rotation,
 * and whether a request caused the resize. Every field is final and set by the package-private
 * constructor, so only code in this package creates one, and listeners can read it but never
 * change it.
 */
package com.renvaren.tgv.lib.screen;

import java.util.EventObject;

/**
 * Sent when the screen has been resized.
 */
public class TGVScreenResizedEvent extends EventObject
{
    private final int width;
    private final int height;
    private final int x;
    private final int y;
    private final TGVScreenRotationType rotation;
    private final boolean resizeWasRequested;

    TGVScreenResizedEvent(final Object source, final int width, final int height, final int x, final int y, final TGVScreenRotationType rotation, final boolean resizeWasRequested)
    {
        super(source);
        this.width = width;
        this.height = height;
        this.x = x;
        this.y = y;
        this.rotation = rotation;
        this.resizeWasRequested = resizeWasRequested;
    }

    public int getWidth()
    {
        return width;
    }

    public int getHeight()
    {
        return height;
    }

    public int getX()
    {
        return x;
    }

    public int getY()
    {
        return y;
    }

    public TGVScreenRotationType getRotation()
    {
        return rotation;
    }

    public boolean getResizeWasRequested()
    {
        return resizeWasRequested;
    }
}
