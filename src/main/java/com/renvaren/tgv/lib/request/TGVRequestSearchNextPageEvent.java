package com.renvaren.tgv.lib.request;

/**
 * Asks whether the search goes on to the next page.
 */
public class TGVRequestSearchNextPageEvent extends TGVRequestResultEvent
{
    private final int pageNumber;

    TGVRequestSearchNextPageEvent(final Object source, final TGVUserRequest request, final int pageNumber)
    {
        super(source, request);
        this.pageNumber = pageNumber;
    }

    public int getPageNumber()
    {
        return pageNumber;
    }
}
