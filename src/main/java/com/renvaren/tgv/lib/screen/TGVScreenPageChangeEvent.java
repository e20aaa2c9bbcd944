/*
 * Tells listeners that the displayed page changed, giving the kind of change and a page number,
 * both fixed at construction by code in this package.
 */
package com.renvaren.tgv.lib.screen;

import java.util.EventObject;

/**
 * Sent when the page on screen changes.
 */
public class TGVScreenPageChangeEvent extends EventObject
{
    private final TGVScreenPageChangeType pageChangeType;
    private final int page;

    TGVScreenPageChangeEvent(final Object source, final TGVScreenPageChangeType pageChangeType, final int page)
    {
        super(source);
        this.pageChangeType = pageChangeType;
        this.page = page;
    }

    public TGVScreenPageChangeType getPageChangeType()
    {
        return pageChangeType;
    }

    public int getPage()
    {
        return page;
    }
}
