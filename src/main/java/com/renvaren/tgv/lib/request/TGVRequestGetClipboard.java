/*
 * Carries a clipboard request to the app, which answers by calling setResponse; until then,
 * getResponse returns null.
 */
package com.renvaren.tgv.lib.request;

/**
 * Asks for the clipboard text.
 */
public class TGVRequestGetClipboard extends TGVRequestResultEvent
{

    TGVRequestGetClipboard(final Object source, final TGVUserRequest request)
    {
        super(source, request);
    }

    /**
     * The only mutable field, with no length or null check.
     */
    private String response;

    public String getResponse()
    {
        return response;
    }

    public void setResponse(final String response)
    {
        this.response = response;
    }
}
