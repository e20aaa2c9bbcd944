/*
 * Event for an image request. It carries the image type mapped from the native code and holds the
 * image URI a listener sets through setResponse. TGVRequest.notifyGetImage reads that URI through
 * getResponse. It stays null until set.
 */
package com.renvaren.tgv.lib.request;

public class TGVRequestGetImage extends TGVRequestResultEvent {

    private final TGVRequestImageType type;
    private String imageuri;

    TGVRequestGetImage(final Object source,
                       final TGVUserRequest request,
                       final TGVRequestImageType type)
    {
        super(source, request);
        this.type = type;
    }

    public TGVRequestImageType getImageType()
    {
        return type;
    }

    public String getResponse()
    {
        return imageuri;
    }

    public void setResponse(String imageuri)
    {
        this.imageuri = imageuri;
    }

}
