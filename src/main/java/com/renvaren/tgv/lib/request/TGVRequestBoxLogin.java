package com.renvaren.tgv.lib.request;

/**
 * Asks the user to log in to Box; the answer is the access and refresh token.
 */
public class TGVRequestBoxLogin extends TGVRequestResultEvent
{

    TGVRequestBoxLogin(final Object source, final TGVUserRequest request)
    {
        super(source, request);
    }

    private String accessToken;

    private String refreshToken;

    public String getAccessToken()
    {
        return accessToken;
    }

    public void setAccessToken(final String accessToken)
    {
        this.accessToken = accessToken;
    }

    public String getRefreshToken()
    {
        return refreshToken;
    }

    public void setRefreshToken(final String refreshToken)
    {
        this.refreshToken = refreshToken;
    }
}
