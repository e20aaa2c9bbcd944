/*
 * Event for a save-path request. The suggested file name comes from native code at construction.
 * The path a listener stores with setResponse is what TGVRequest.notifyGetSavePath sends back, and
 * it is null until set.
 */
package com.renvaren.tgv.lib.request;

public class TGVRequestGetSavePath extends TGVRequestResultEvent {

    private String suggestedFileName;
    private String returnedFilePath;

    TGVRequestGetSavePath(final Object source,
                          final TGVUserRequest request,
                          final String fileName)
    {
        super(source, request);
        this.suggestedFileName = fileName;
    }

    public String getResponse()
    {
        return returnedFilePath;
    }

    public String getSuggestedFileName()
    {
        return suggestedFileName;
    }

    public void setResponse(String filePath)
    {
        this.returnedFilePath = filePath;
    }

}
