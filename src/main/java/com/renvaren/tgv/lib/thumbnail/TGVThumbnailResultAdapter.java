/*
 * Implements every listener callback as a no-op, so a subclass can override only the callbacks it
 * needs while the rest ignore their events.
 */
package com.renvaren.tgv.lib.thumbnail;

public class TGVThumbnailResultAdapter implements TGVThumbnailResultListener
{
    public void onSuccess(TGVThumbnailResultEvent thumbnailResult)
    {
    }

    public void onFailure(TGVThumbnailResultEvent thumbnailResult)
    {
    }

    public void onNoThumbnail(TGVThumbnailResultEvent thumbnailResult)
    {

    }

    public void onGenerated(TGVThumbnailGeneratedEvent generated)
    {

    }

}
