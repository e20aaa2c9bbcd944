package com.renvaren.tgv.lib.search;

/**
 * Skeleton adapter to reduce implementation for TGVSearchResultListener.
 * 
 */
public class TGVSearchResultAdapter implements TGVSearchResultListener
{

    /**
     * {@inheritDoc}
     */
    public void onFound(TGVSearchResultEvent event)
    {
        // default empty implementation
    }

    /**
     * {@inheritDoc}
     */
    public void onNotFound(TGVSearchResultEvent event)
    {
        // default empty implementation
    }

    /**
     * {@inheritDoc}
     */
    public void onEndOfDocument(TGVSearchResultEvent event)
    {
        // default empty implementation
    }

    /**
     * {@inheritDoc}
     */
    public void onError(TGVSearchResultEvent event)
    {
        // default empty implementation
    }

    /**
     * {@inheritDoc}
     */
    public void onProgressing(TGVSearchResultEvent event)
    {
        // default empty implementation
    }

    /**
     * {@inheritDoc}
     */
    public void onSnapToResultDone(TGVSearchResultEvent event)
    {
        // default empty implementation
    }

    /**
     * {@inheritDoc}
     */
    public void onCancelled(TGVSearchResultEvent event)
    {
        // default empty implementation
    }

}
