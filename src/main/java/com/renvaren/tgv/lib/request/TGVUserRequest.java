package com.renvaren.tgv.lib.request;

/**
 * Identifies one request of the engine; its handle goes back with the answer.
 */
public class TGVUserRequest
{
    private final int handle;

    public TGVUserRequest(final int handle)
    {
        this.handle = handle;
    }

    public int getHandle()
    {
        return handle;
    }
}
