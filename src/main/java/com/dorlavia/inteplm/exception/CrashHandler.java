/*
 * Installs itself as the process-wide default uncaught-exception handler, keeping the handler it
 * replaced. When a thread dies it writes the stack trace to crash-<millis>.log in the log folder,
 * sends any write failure to logcat, and then passes the same exception to the kept handler if
 * there is one, so the usual crash handling still follows.
 */
package com.dorlavia.inteplm.exception;

import android.content.Context;
import android.util.Log;

import com.dorlavia.inteplm.utils.FileUtils;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;

/**
 * 全局异常处理: writes each uncaught exception to the log folder, then hands it on to the
 * previous handler.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
	private static final CrashHandler instance = new CrashHandler();
	private Thread.UncaughtExceptionHandler defaultHandler;

	private CrashHandler() {
	}

	public static CrashHandler getInstance() {
		return instance;
	}

	public void init(Context context) {
		// Without this check a second init would store this object as its own previous handler,
		// and uncaughtException would then call itself with no end.
		if (Thread.getDefaultUncaughtExceptionHandler() != this) {
			defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
			Thread.setDefaultUncaughtExceptionHandler(this);
		}
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		try {
			File log = new File(FileUtils.genalLogFileFodule(), "crash-" + System.currentTimeMillis() + ".log");
			// genalLogFileFodule only builds a path string, so the folder is created here before
			// the writer opens the file.
			log.getParentFile().mkdirs();
			PrintWriter pw = new PrintWriter(new FileWriter(log));
			ex.printStackTrace(pw);
			pw.close();
		} catch (Exception e) {
			Log.e("CrashHandler", "write log", e);
		}
		if (defaultHandler != null) {
			defaultHandler.uncaughtException(thread, ex);
		}
	}
}
