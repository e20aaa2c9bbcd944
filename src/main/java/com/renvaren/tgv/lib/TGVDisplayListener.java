package com.renvaren.tgv.lib;

/**
 * Told by a display when its view is ready to be drawn to.
 */
public interface TGVDisplayListener
{
    void onViewReady();
}
