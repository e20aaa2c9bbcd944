/*
 * Reports how far a file read has got, as byte-like counts plus a status integer, each stored once
 * and returned unchanged.
 */
package com.renvaren.tgv.lib.app;

import java.util.EventObject;

/**
 * Progress of a file being read.
 */
public class TGVAppFileProgressResultEvent extends EventObject
{
    private final int fileRead;
    private final int fileSize;
    private final int status;

    /**
     * Nothing checks that fileRead stays within fileSize or that either count is non-negative.
     */
    TGVAppFileProgressResultEvent(final Object source, final int fileRead, final int fileSize, final int status)
    {
        super(source);
        this.fileRead = fileRead;
        this.fileSize = fileSize;
        this.status = status;
    }

    public int getFileRead()
    {
        return fileRead;
    }

    public int getFileSize()
    {
        return fileSize;
    }

    public int getStatus()
    {
        return status;
    }
}
