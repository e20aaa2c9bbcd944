/*
 * Fixed snapshot of one document's view. Every value is set in the public constructor and read
 * back by plain getters, so a changed state means a new object; TGVControlViewListState holds
 * these in a list.
 */
package com.renvaren.tgv.lib.control;

import com.renvaren.tgv.lib.flow.TGVFlowMode;

/**
 * The view state of one document: its url, flow mode, zoom, page, scroll and layout width.
 */
public class TGVControlViewState
{
    /**
     * Kept as a plain String and not parsed or checked.
     */
    private final String url;
    private final TGVFlowMode flowMode;
    private final int zoomValue;
    private final int pageNumber;
    private final int xScroll;
    private final int yScroll;
    private final int layoutWidth;

    /**
     * Arguments are stored as given, with no range or null checks; zoomValue is an int here, while
     * TGVControlZoomEvent reports zoom as a long.
     */
    public TGVControlViewState(final String url, final TGVFlowMode flowMode, final int zoomValue, final int pageNumber,
            final int xScroll, final int yScroll, final int layoutWidth)
    {
        this.url = url;
        this.flowMode = flowMode;
        this.zoomValue = zoomValue;
        this.pageNumber = pageNumber;
        this.xScroll = xScroll;
        this.yScroll = yScroll;
        this.layoutWidth = layoutWidth;
    }

    public String getUrl()
    {
        return url;
    }

    public TGVFlowMode getFlowMode()
    {
        return flowMode;
    }

    public int getZoomValue()
    {
        return zoomValue;
    }

    public int getPageNumber()
    {
        return pageNumber;
    }

    public int getXScroll()
    {
        return xScroll;
    }

    public int getYScroll()
    {
        return yScroll;
    }

    public int getLayoutWidth()
    {
        return layoutWidth;
    }
}
