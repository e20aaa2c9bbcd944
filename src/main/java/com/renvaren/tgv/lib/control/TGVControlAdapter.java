package com.renvaren.tgv.lib.control;

/**
 * Empty implementations of every {@link TGVControlListener} method, so that an app overrides only those it needs.
 */
public class TGVControlAdapter implements TGVControlListener
{
    @Override
    public void onPan(TGVControlPanEvent panEvent)
    {
    }

    @Override
    public void onZoom(TGVControlZoomEvent zoomEvent)
    {
    }

    @Override
    public void onViewStateInfo(TGVControlViewStateInfoEvent viewStateInfoEvent)
    {
    }

    @Override
    public void onViewStateResult(TGVControlViewStateResultEvent viewStateResultEvent)
    {
    }
}
