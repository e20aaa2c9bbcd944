/*
 * Stand-in for HttpUtils of xUtils 2 (com.lidroid.xutils, not served on Maven Central): download
 * only, as the app calls it. Each download runs on its own thread over HttpURLConnection; the
 * callbacks come on the main thread in the order onStart, onLoading (while the total is known),
 * then one of onSuccess, onFailure, onCancelled. With autoResume an existing target is resumed
 * with a Range request (a 200 answer starts it again); autoRename is not needed by the app, which
 * passes false, so the target keeps its given name.
 */
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpUtils {
	/** At most one onLoading in this many nanoseconds, besides the last one. */
	private static final long PROGRESS_INTERVAL = 100000000L;

	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	public HttpHandler<File> download(final String url, final String target, final boolean autoResume,
			boolean autoRename, final RequestCallBack<File> callBack) {
		final HttpHandler<File> handler = new HttpHandler<File>();
		Thread worker = new Thread(new Runnable() {
			@Override
			public void run() {
				transfer(url, new File(target), autoResume, handler, callBack);
			}
		}, "HttpUtils.download");
		worker.setDaemon(true);
		worker.start();
		return handler;
	}

	private void transfer(String url, final File target, boolean autoResume, HttpHandler<File> handler,
			final RequestCallBack<File> callBack) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				callBack.onStart();
			}
		});
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(url).openConnection();
			handler.setConnection(connection);
			long done = autoResume && target.isFile() ? target.length() : 0;
			if (done > 0) {
				connection.setRequestProperty("Range", "bytes=" + done + "-");
			}
			int status = connection.getResponseCode();
			if (status == 416 && done > 0) {
				// Nothing lies past what the target holds: it is whole already.
				succeed(status, target, callBack);
				return;
			}
			if (status != 200 && status != 206) {
				throw new HttpException(status + " " + connection.getResponseMessage(), null);
			}
			if (status == 200) {
				done = 0;
			}
			long length = connection.getContentLengthLong();
			long total = length < 0 ? -1 : done + length;
			long lastReport = System.nanoTime() - PROGRESS_INTERVAL;
			InputStream in = connection.getInputStream();
			OutputStream out = new FileOutputStream(target, done > 0);
			try {
				byte[] buffer = new byte[8192];
				int n;
				while (!handler.isCancelled() && (n = in.read(buffer)) != -1) {
					out.write(buffer, 0, n);
					done += n;
					if (total > 0 && (System.nanoTime() - lastReport >= PROGRESS_INTERVAL || done == total)) {
						lastReport = System.nanoTime();
						loading(total, done, callBack);
					}
				}
			} finally {
				out.close();
				in.close();
			}
			if (handler.isCancelled()) {
				cancelled(callBack);
			} else if (total > 0 && done != total) {
				throw new HttpException("connection closed after " + done + " of " + total + " bytes", null);
			} else {
				succeed(status, target, callBack);
			}
		} catch (HttpException e) {
			fail(e, callBack);
		} catch (IOException e) {
			if (handler.isCancelled()) {
				cancelled(callBack);
			} else {
				fail(new HttpException(String.valueOf(e.getMessage()), e), callBack);
			}
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}

	private void loading(final long total, final long current, final RequestCallBack<File> callBack) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				callBack.onLoading(total, current, false);
			}
		});
	}

	private void succeed(final int status, final File target, final RequestCallBack<File> callBack) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				callBack.onSuccess(new ResponseInfo<File>(status, target));
			}
		});
	}

	private void fail(final HttpException error, final RequestCallBack<File> callBack) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				callBack.onFailure(error, error.getMessage());
			}
		});
	}

	private void cancelled(final RequestCallBack<File> callBack) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				callBack.onCancelled();
			}
		});
	}
}
