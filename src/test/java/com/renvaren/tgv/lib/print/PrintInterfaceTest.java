/*
 * Tests PrintInterface's printer search where no printer answers, and TGVPrint's listener list
 * while the engine fires. The search test sets printer.hosts, makes one search per address, and
 * runs the looper until the listener has reported that search.
 */
package com.renvaren.tgv.lib.print;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.eg.anprint.PrtManage.PrtManageTest;
import com.renvaren.tgv.TGVTestViewer;
import com.renvaren.tgv.lib.TGVCore;

import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PrintInterfaceTest {
	@Rule public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void aSearchWhereNoPrinterListensFindsNone() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		new TGVCore(context);
		System.setProperty("printer.hosts", "127.0.0.1");
		PrintInterface printing = new PrintInterface(context, tmp.newFolder("print").getPath());
		List<PrintInterface.PrinterInfo[]> found = new ArrayList<PrintInterface.PrinterInfo[]>();
		// One search names the loopback address, the other passes null.
		for (String address : new String[] {"127.0.0.1", null}) {
			printing.setListener(new PrintInterfaceEventAdapter() {
				@Override
				public void onSearchForPrintersComplete(PrintInterface.PrinterInfo[] printers) {
					found.add(printers);
				}
			});
			printing.search(address);
			// searches is the size found must reach for this search: one more than before, so 1 on
			// the first pass and 2 on the second.
			final int searches = found.size() + 1;
			// The assert below fails if the wait ended without the callback.
			PrtManageTest.runLooperUntil(() -> found.size() == searches);
			assertEquals(searches, found.size());
			// With nothing listening, the search reports a null array, not an empty one.
			assertNull(found.get(searches - 1));
		}
	}

	@Test
	public void printListenersMayComeAndGoWhileTheEngineFiresFromItsThread() throws Exception {
		new TGVCore(RuntimeEnvironment.getApplication());
		TGVPrint print = TGVPrint.getInstance();
		// getPageSizes is the call that makes the engine fire print events while listeners are
		// added and removed.
		TGVTestViewer.fireWhileListenersChange(print::getPageSizes, print::addPrintEventListener,
				print::removePrintEventListener, new TGVPrintEventAdapter(), new TGVPrintEventAdapter());
	}
}
