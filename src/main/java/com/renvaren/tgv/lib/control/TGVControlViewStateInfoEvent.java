/*
 * Delivers the outcome of a view state query with the list of states the engine reported; both are
 * set once by the package-private constructor.
 */
package com.renvaren.tgv.lib.control;

import java.util.EventObject;

/**
 * The view states the engine reports for the open documents.
 */
public class TGVControlViewStateInfoEvent extends EventObject
{
    private final TGVControlViewStateResult result;
    private final TGVControlViewListState viewListState;

    TGVControlViewStateInfoEvent(final Object source, final TGVControlViewStateResult result, final TGVControlViewListState viewListState)
    {
        super(source);
        this.result = result;
        this.viewListState = viewListState;
    }

    /**
     * The list is passed in separately from the result and stored without a null check, whatever
     * the result is.
     */
    public TGVControlViewStateResult getResult()
    {
        return result;
    }

    public TGVControlViewListState getViewListState()
    {
        return viewListState;
    }
}
