/*
 * Callback interface for focus outcomes; only onFocusInformation receives an event object, and the
 * other five methods take no arguments.
 */
package com.renvaren.tgv.lib.focus;

import java.util.EventListener;

/**
 * Listens to focus events.
 */
public interface TGVFocusEventListener extends EventListener
{
    public void onOffDocumentEdge();
    public void onFocusInformation(TGVFocusInformationEvent event);
    public void onError();
    public void onSuccess();
    public void onImageNavigationAllowed();
    public void onImageNavigationNotAllowed();
}
