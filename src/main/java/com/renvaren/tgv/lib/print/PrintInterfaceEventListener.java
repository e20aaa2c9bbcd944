package com.renvaren.tgv.lib.print;

import java.util.EventListener;

/**
 * Receives the results of {@link PrintInterface#search} and {@link PrintInterface#print} on the
 * UI thread. The listener is cleared after one delivery.
 */
public interface PrintInterfaceEventListener extends EventListener {

	/**
	 * @param result 0 printed, 1 error, 2 printer connection failure
	 */
	public void onPrintComplete(int result);

	/**
	 * @param printers the printers found, or null when none was found
	 */
	public void onSearchForPrintersComplete(PrintInterface.PrinterInfo[] printers);
}
