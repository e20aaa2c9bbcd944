/*
 * Carries the name, MIME type and file type of the viewed file to listeners. The package-private
 * constructor stores them, and the getters return them unchanged.
 */
package com.renvaren.tgv.lib.app;

import java.util.EventObject;

/**
 * Information on the file being viewed.
 */
public class TGVAppFileInfoResultEvent extends EventObject
{
    private final String fileName;
    private final String mimeType;
    private final String fileType;

    /**
     * A null source makes EventObject throw IllegalArgumentException; the strings are stored as
     * given, null included.
     */
    TGVAppFileInfoResultEvent(final Object source, final String fileName, final String mimeType, final String fileType)
    {
        super(source);
        this.fileName = fileName;
        this.mimeType = mimeType;
        this.fileType = fileType;
    }

    public String getFileName()
    {
        return fileName;
    }

    public String getMimeType()
    {
        return mimeType;
    }

    public String getFileType()
    {
        return fileType;
    }
}
