/*
 * Gives an empty body for each TGVPrintEventListener callback, so a subclass overrides only the
 * print events it needs.
 */
package com.renvaren.tgv.lib.print;

public class TGVPrintEventAdapter implements TGVPrintEventListener {

	@Override
	public void onPageSize(TGVPrintPageSizeEvent event) {
	}

	@Override
	public void onInitialised() {
	}

	@Override
	public void onBandAvailable(TGVPrintBandEvent event) {
	}

	@Override
	public void onFinalised() {
	}
}
