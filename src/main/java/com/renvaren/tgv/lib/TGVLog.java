package com.renvaren.tgv.lib;

import android.util.Log;

/**
 * Logging for the TGV library, through the Android log.
 */
public final class TGVLog
{
    private TGVLog()
    {
    }

    public static void d(final String tag, final String msg)
    {
        Log.d(tag, msg);
    }

    public static void e(final String tag, final String msg)
    {
        Log.e(tag, msg);
    }

    public static void i(final String tag, final String msg)
    {
        Log.i(tag, msg);
    }
}
