package com.renvaren.tgv.lib.fileviewer;

import com.renvaren.tgv.lib.TGVCommandResult;

import static com.renvaren.tgv.lib.TGVCommandResult.COMMAND_FAILED;
import static com.renvaren.tgv.lib.TGVCommandResult.COMMAND_QUEUED;

/**
 * Fileviewer API. Use it to control the fileviewer.
 *
 */
public final class TGVFileviewer {
	
	/* Singleton TGVFileviewer instance */
	private static TGVFileviewer instance = null;
	
	/* TGVFileviewer constructor is private */
	private TGVFileviewer() {
	}


	/**
	 * Get the singleton TGVFileviewer instance.
	 * @return TGVFileviewer - A TGVFileviewer instance
	 */
	public static TGVFileviewer getInstance() {
		TGVFileviewer returnInstance;
		synchronized (TGVFileviewer.class) {
			// Created on first call and held in a plain static field for the life of the class;
			// nothing here clears it.
			if (instance == null) {
				instance = new TGVFileviewer();
			}
			returnInstance = instance;
		}
		return returnInstance;
	}


	/**
	 * Turn to a numbered page.
	 * @param pageNum the page to go to
	 * @return SUCCESS
	 *            if the move page was queued successfully.
	 *         FAILURE
	 *            if error occurred
	 */
	public TGVCommandResult gotoPage(final int pageNum) {
		// pageNum goes to native code unchecked; only a native result of 1 maps to COMMAND_QUEUED,
		// anything else to COMMAND_FAILED.
		return (nativeGotoPage(pageNum) == 1 ? COMMAND_QUEUED : COMMAND_FAILED);
	}


	/**
	 * Turn the page in the fileviewer.
	 * @param action Turning for next page or last page
	 * @return SUCCESS
	 *            if the fileviewer page turns successfully.
	 *         FAILURE
	 *            if error occurred
	 */
	public TGVCommandResult turnPage(final TGVFileviewerPageTurn action) {
		// A null action throws NullPointerException before the native call.
		return (nativeTurnPage(action.toInt()) == 1 ? COMMAND_QUEUED
				: COMMAND_FAILED);
	}

	protected final native int nativeTurnPage(final int pageTurn);
	protected final native int nativeGotoPage(final int pageNum);
}
