package com.renvaren.tgv.lib.request;

import java.util.EventObject;

/**
 * A request from the engine to the user. Its result is ACCEPTED unless the user cancels, which
 * sets REJECTED; the answer goes back through the matching TGVRequest.notify method.
 */
public class TGVRequestResultEvent extends EventObject
{
    private final TGVUserRequest userRequest;

    private TGVRequestResultType result = TGVRequestResultType.ACCEPTED;

    TGVRequestResultEvent(final Object source, final TGVUserRequest userRequest)
    {
        super(source);
        this.userRequest = userRequest;
    }

    public TGVUserRequest getUserRequest()
    {
        return userRequest;
    }

    public TGVRequestResultType getResult()
    {
        return result;
    }

    public void setResult(final TGVRequestResultType result)
    {
        this.result = result;
    }
}
