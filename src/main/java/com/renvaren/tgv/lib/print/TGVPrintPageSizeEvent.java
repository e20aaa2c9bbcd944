package com.renvaren.tgv.lib.print;

import java.util.EventObject;

/**
 * The document's page sizes, one {width, height} row per page.
 */
public class TGVPrintPageSizeEvent extends EventObject {

	private final int[][] pageSizes;

	private final int numPages;

	TGVPrintPageSizeEvent(final Object source, final int[][] pageSizes, final int numPages) {
		super(source);
		this.pageSizes = pageSizes;
		this.numPages = numPages;
	}
}
