package com.renvaren.tgv.lib.request;

import com.renvaren.tgv.lib.print.PrintInterface;

/**
 * Search for print document request data passed to {@link TGVRequestListener#searchForPrinters } method
 * @see TGVRequest#searchForPrinters
 */
public class TGVRequestSearchForPrinters extends TGVRequestResultEvent {

	/**
	 * Print search identifier.
	 */
	private final String identifier;

	/**
	 * List of discovered printers. Null until set.
	 */
	private PrintInterface.PrinterInfo[] printers = null;

	/**
	 * Constructor not to be called by application code
	 */
	TGVRequestSearchForPrinters(final Object source, final TGVUserRequest userRequest,
			final String identifier) {
		super(source, userRequest);
		this.identifier = identifier;
	}

	/**
	 * @return The print search identifier.
	 */
	public String getIdentifier() {
		return identifier;
	}

	/**
	 * @return List of discovered printers, as set in {@link #setPrinters}.
	 */

	public PrintInterface.PrinterInfo[] getPrinters() {
		// Null means setPrinters has not been called yet, which is not the same as an empty array
		// of printers.
		return printers;
	}

	/**
	 * Set list of discovered printers.
	 * @param printers List of discovered printers.
	 */
	public void setPrinters(final PrintInterface.PrinterInfo[] printers) {
		// The array is kept as given, and a later call replaces it.
		this.printers = printers;
	}

}
