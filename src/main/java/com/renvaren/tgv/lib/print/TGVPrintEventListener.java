package com.renvaren.tgv.lib.print;

import java.util.EventListener;

/**
 * Print event listener. Events are delivered on the UI thread.
 */
public interface TGVPrintEventListener extends EventListener {

	public void onPageSize(TGVPrintPageSizeEvent event);

	public void onInitialised();

	public void onBandAvailable(TGVPrintBandEvent event);

	public void onFinalised();
}
