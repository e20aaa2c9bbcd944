/*
 * Implements both listener callbacks as empty methods, so a subclass can override just one of
 * them.
 */
package com.renvaren.tgv.lib.print;

public class PrintInterfaceEventAdapter implements PrintInterfaceEventListener {

	@Override
	public void onPrintComplete(int result){
	}

	@Override
	public void onSearchForPrintersComplete(PrintInterface.PrinterInfo[] printers){
	}
}
