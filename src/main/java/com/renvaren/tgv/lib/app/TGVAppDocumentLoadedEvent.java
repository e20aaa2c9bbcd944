/*
 * Carries the outcome of one document load to listeners as an immutable record. The constructor
 * stores each argument into a final field, and each getter returns its field unchanged. The
 * constructor is package-private, so only classes in this package can create the event.
 */
package com.renvaren.tgv.lib.app;

import java.util.EventObject;

/**
 * Sent when the engine has loaded a document.
 */
public class TGVAppDocumentLoadedEvent extends EventObject
{
    private final TGVAppLoadedStatus status;
    private final int pageCount;
    private final boolean pagesCustomizable;
    private final boolean printable;
    private final boolean reloadable;
    /**
     * Kept as the engine's raw integer, while status, charSet and loadedFlags arrive already as
     * Java types.
     */
    private final int defaultView;
    private final TGVAppCharSet charSet;
    private final TGVAppLoadedFlags loadedFlags;

    /**
     * EventObject keeps the source and throws IllegalArgumentException when it is null, so every
     * sender must pass a non-null source.
     */
    TGVAppDocumentLoadedEvent(final Object source, final TGVAppLoadedStatus status, final int pageCount, final boolean pagesCustomizable, final boolean printable, final boolean reloadable, final int defaultView, final TGVAppCharSet charSet, final TGVAppLoadedFlags loadedFlags)
    {
        super(source);
        this.status = status;
        this.pageCount = pageCount;
        this.pagesCustomizable = pagesCustomizable;
        this.printable = printable;
        this.reloadable = reloadable;
        this.defaultView = defaultView;
        this.charSet = charSet;
        this.loadedFlags = loadedFlags;
    }

    public TGVAppLoadedStatus getStatus()
    {
        return status;
    }

    public int getPageCount()
    {
        return pageCount;
    }

    public boolean getPagesCustomizable()
    {
        return pagesCustomizable;
    }

    public boolean getPrintable()
    {
        return printable;
    }

    public boolean getReloadable()
    {
        return reloadable;
    }

    /**
     * Returns the raw integer; no mapping to a constant is done here.
     */
    public int getDefaultView()
    {
        return defaultView;
    }

    public TGVAppCharSet getCharSet()
    {
        return charSet;
    }

    public TGVAppLoadedFlags getLoadedFlags()
    {
        return loadedFlags;
    }
}
