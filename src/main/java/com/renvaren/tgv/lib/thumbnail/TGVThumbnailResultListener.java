/*
 * Callbacks for thumbnail outcomes: success, failure and no thumbnail share one event type, while
 * onGenerated receives a separate generated event.
 */
package com.renvaren.tgv.lib.thumbnail;

import java.util.EventListener;

/**
 * Listens to thumbnail results.
 */
public interface TGVThumbnailResultListener extends EventListener
{
    public void onSuccess(TGVThumbnailResultEvent thumbnailResult);
    public void onFailure(TGVThumbnailResultEvent thumbnailResult);
    public void onNoThumbnail(TGVThumbnailResultEvent thumbnailResult);
    public void onGenerated(TGVThumbnailGeneratedEvent generated);
}
