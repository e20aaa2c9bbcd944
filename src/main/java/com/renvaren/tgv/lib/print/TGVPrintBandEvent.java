package com.renvaren.tgv.lib.print;

import java.util.EventObject;

/**
 * A band of the page being printed is available in the band buffer.
 */
public class TGVPrintBandEvent extends EventObject {

	private final int pageNumber;

	private final int bandNumber;

	private final int numberOfBands;

	private final int bandSize;

	/** True once the last band of the page has been rendered. */
	private final boolean finishedBands;

	TGVPrintBandEvent(final Object source, final int pageNumber, final int bandNumber,
			final int numberOfBands, final int bandSize, final boolean finishedBands) {
		super(source);
		this.pageNumber = pageNumber;
		this.bandNumber = bandNumber;
		this.numberOfBands = numberOfBands;
		this.bandSize = bandSize;
		this.finishedBands = finishedBands;
	}

	public int getBandNumber() {
		return bandNumber;
	}

	/**
	 * @return true while more bands of the page are to come
	 */
	public boolean getMoreToGo() {
		return !finishedBands;
	}
}
