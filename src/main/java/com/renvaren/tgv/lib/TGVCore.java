package com.renvaren.tgv.lib;

import android.content.Context;

/**
 * The engine's bootstrap: loads the native engine library, before any TGV enumeration reads its
 * values from it, and gives the engine the file service it reads content documents through.
 */
public class TGVCore
{
    /**
     * Name of the engine library, libtgv.so.
     */
    private static final String LIBRARY_NAME = "tgv";

    private final TGVFile tgvFile;

    /**
     * Loads the engine library from the library path.
     */
    public TGVCore(final Context context)
    {
        this(context, null);
    }

    /**
     * Loads the engine library from the given file, or from the library path when it is null.
     */
    public TGVCore(final Context context, final String libraryPath)
    {
        if (libraryPath != null) {
            System.load(libraryPath);
        } else {
            System.loadLibrary(LIBRARY_NAME);
        }
        tgvFile = new TGVFile(context);
    }

    /**
     * @return Whether the GL display is used. The engine draws into the plain display's buffer.
     */
    public static boolean useOpenGL()
    {
        return false;
    }
}
