/*
 * Event for a Google Docs login request. A listener stores the auth code here, and
 * TGVRequest.notifyGoogleDocsLogin sends it back, null if never set.
 */
package com.renvaren.tgv.lib.request;

public class TGVRequestGoogleDocsLogin extends TGVRequestResultEvent {

    private String authCode;

    TGVRequestGoogleDocsLogin(final Object source, final TGVUserRequest request)
    {
        super(source, request);
    }

    public String getAuthCode()
    {
        return authCode;
    }

    public void setAuthCode(String authCode)
    {
        this.authCode = authCode;
    }

}
