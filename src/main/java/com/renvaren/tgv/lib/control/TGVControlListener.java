package com.renvaren.tgv.lib.control;

import java.util.EventListener;

/**
 * Listens to pan, zoom and view state events of TGVControl.
 */
public interface TGVControlListener extends EventListener
{
    public void onPan(TGVControlPanEvent panEvent);
    public void onZoom(TGVControlZoomEvent zoomEvent);
    public void onViewStateInfo(TGVControlViewStateInfoEvent viewStateInfoEvent);
    public void onViewStateResult(TGVControlViewStateResultEvent viewStateResultEvent);
}
