/*
 * Hands a finished screen capture to listeners: the screen width and height, a new size value and
 * the captured bytes, all fixed by a constructor that only code in this package can call.
 */
package com.renvaren.tgv.lib.screen;

import java.util.EventObject;

/**
 * A completed screen capture.
 */
public class TGVScreenCaptureEvent extends EventObject
{
    private final int screenWidth;
    private final int screenHeight;
    private final int newScreenSize;
    private final byte[] data;

    TGVScreenCaptureEvent(final Object source, final int screenWidth, final int screenHeight, final int newScreenSize, final byte[] data)
    {
        super(source);
        this.screenWidth = screenWidth;
        this.screenHeight = screenHeight;
        this.newScreenSize = newScreenSize;
        this.data = data;
    }

    public int getScreenWidth()
    {
        return screenWidth;
    }

    public int getScreenHeight()
    {
        return screenHeight;
    }

    public int getNewScreenSize()
    {
        return newScreenSize;
    }

    /**
     * This returns the stored array itself, so any change a caller makes to it is seen by every
     * later caller of this event.
     */
    public byte[] getData()
    {
        return data;
    }
}
