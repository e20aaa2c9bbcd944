package com.renvaren.tgv.lib;

/**
 * Thrown when a TGV subsystem cannot be used.
 */
public class TGVRuntimeException extends RuntimeException
{
    private static final long serialVersionUID = 1L;

    public TGVRuntimeException(final String message)
    {
        super(message);
    }
}
