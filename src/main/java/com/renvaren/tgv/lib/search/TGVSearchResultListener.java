/*
 * Callbacks for the stages of a search: found, not found, end of document, error, progress, snap
 * to result done and cancelled. Each one receives the same TGVSearchResultEvent type.
 */
package com.renvaren.tgv.lib.search;

import java.util.EventListener;

/**
 * Listens to search results.
 */
public interface TGVSearchResultListener extends EventListener
{
    public void onFound(TGVSearchResultEvent event);
    public void onNotFound(TGVSearchResultEvent event);
    public void onEndOfDocument(TGVSearchResultEvent event);
    public void onError(TGVSearchResultEvent event);
    public void onProgressing(TGVSearchResultEvent event);
    public void onSnapToResultDone(TGVSearchResultEvent event);
    public void onCancelled(TGVSearchResultEvent event);
}
