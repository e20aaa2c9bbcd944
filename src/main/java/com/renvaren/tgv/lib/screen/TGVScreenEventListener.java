/*
 * Callbacks a screen source calls on capture, layout, page change and resize; all but
 * onLayoutComplete receive an event object with the details.
 */
package com.renvaren.tgv.lib.screen;

import java.util.EventListener;

/**
 * Listens to TGVScreen events.
 */
public interface TGVScreenEventListener extends EventListener
{
    public void onCaptureComplete(TGVScreenCaptureEvent screenCaptureEvent);
    public void onLayoutComplete();
    public void onPageChange(TGVScreenPageChangeEvent pageChangeEvent);
    public void onResized(TGVScreenResizedEvent screenResizedEvent);
}
