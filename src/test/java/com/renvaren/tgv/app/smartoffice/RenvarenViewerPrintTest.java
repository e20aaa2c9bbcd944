package com.renvaren.tgv.app.smartoffice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Looper;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import com.eg.anprint.PrtManage.PrtManageTest;
import com.renvaren.tgv.lib.TGVDisplay;
import com.renvaren.tgv.lib.print.PrintInterface;
import com.renvaren.tgv.lib.request.TGVRequest;
import com.renvaren.tgv.lib.request.TGVRequestEventAdapter;
import com.renvaren.tgv.lib.request.TGVRequestPrintDocument;
import com.renvaren.tgv.lib.request.TGVRequestResultType;
import com.renvaren.tgv.lib.request.TGVRequestSearchForPrinters;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.EventObject;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import standin.RawPrinter;

/** The engine's printer-search and print requests, answered by the viewer through the printer driver. */
@RunWith(RobolectricTestRunner.class)
public class RenvarenViewerPrintTest {
	private static final String PRINTER = "127.0.0.1@Stand-in PCL6 Laser";

	@Rule public TemporaryFolder tmp = new TemporaryFolder();

	private final List<EventObject> requests = new ArrayList<EventObject>();
	private final TGVRequestEventAdapter engineSide = new TGVRequestEventAdapter() {
		@Override public void onSearchForPrinters(TGVRequestSearchForPrinters event) { requests.add(event); }
		@Override public void onPrintDocument(TGVRequestPrintDocument event) { requests.add(event); }
	};
	private ActivityController<RenvarenViewer> controller;
	private RenvarenViewer viewer;

	@Before
	public void openThreePageDocument() throws Exception {
		System.setProperty("printer.hosts", "127.0.0.1");
		File document = tmp.newFile("three.txt");
		Files.write(document.toPath(), "one\ftwo\fthree".getBytes(StandardCharsets.US_ASCII));
		controller = Robolectric.buildActivity(RenvarenViewer.class, new Intent(Intent.ACTION_VIEW, Uri.fromFile(document)));
		viewer = controller.setup().get();
		SurfaceView display = find(viewer.findViewById(android.R.id.content));
		((TGVDisplay) display).surfaceChanged(display.getHolder(), PixelFormat.RGBA_8888, 320, 480);
		shadowOf(Looper.getMainLooper()).idle();
		TGVRequest.getInstance().addRequestEventListener(engineSide);
	}

	@After
	public void close() {
		TGVRequest.getInstance().removeRequestEventListener(engineSide);
		controller.destroy();
	}

	private static SurfaceView find(View view) {
		if (view instanceof TGVDisplay) return (SurfaceView) view;
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				SurfaceView found = find(((ViewGroup) view).getChildAt(i));
				if (found != null) return found;
			}
		}
		return null;
	}

	/** Makes the request as the engine's print view does, and returns its event. */
	private static <T> T request(List<EventObject> requests, String name, Class<?>[] types, Object... args) throws Exception {
		Method fire = TGVRequest.class.getDeclaredMethod(name, types);
		fire.setAccessible(true);
		requests.clear();
		fire.invoke(TGVRequest.getInstance(), args);
		shadowOf(Looper.getMainLooper()).idle();
		@SuppressWarnings("unchecked") T event = (T) requests.get(0);
		return event;
	}

	private TGVRequestSearchForPrinters search(String address) throws Exception {
		return request(requests, "fireRequestSearchForPrinters", new Class<?>[] {int.class, String.class}, 1, address);
	}

	/** Pages 1 and 2, 2 copies, mono, PCL 6 (emulation 2), normal quality. */
	private TGVRequestPrintDocument print(String printer) throws Exception {
		return request(requests, "fireRequestPrintDocument", new Class<?>[] {int.class, int[].class, int.class,
				String.class, boolean.class, int.class, int.class}, 2, new int[] {1, 2}, 2, printer, false, 2, 1);
	}

	private static String identifier(PrintInterface.PrinterInfo printer) throws Exception {
		Field identifier = PrintInterface.PrinterInfo.class.getDeclaredField("identifier");
		identifier.setAccessible(true);
		return (String) identifier.get(printer);
	}

	@Test
	public void findsThePrinterByAddressAndAmongAllConfigured() throws Exception {
		try (RawPrinter printer = new RawPrinter(9100, tmp.newFolder("jobs"))) {
			for (String address : new String[] {"127.0.0.1", null}) {
				TGVRequestSearchForPrinters event = search(address);
				PrtManageTest.runLooperUntil(() -> event.getPrinters() != null);
				assertEquals(1, event.getPrinters().length);
				assertEquals(PRINTER, identifier(event.getPrinters()[0]));
			}
		}
	}

	@Test
	public void printsPagesPerCopyAsOneJobAndReportsProgressToTheEngine() throws Exception {
		ShadowLog.clear();
		try (RawPrinter printer = new RawPrinter(9100, tmp.newFolder("jobs"))) {
			TGVRequestPrintDocument event = print(PRINTER);
			File[] job = new File[1];
			PrtManageTest.runLooperUntil(() -> (job[0] = printer.nextJob(0)) != null);
			assertNotNull(job[0]);
			String data = new String(Files.readAllBytes(job[0].toPath()), StandardCharsets.ISO_8859_1);
			assertTrue(data.startsWith("\u001b%-12345X@PJL JOB"));
			// each page a JPEG, once per copy
			assertEquals(4, data.split("\u001b\\*b\\d+W\u00ff\u00d8", -1).length - 1);
			assertEquals(4, data.split("\u001b\\*rC\u000c", -1).length - 1);
			assertTrue(data.endsWith("@PJL EOJ NAME=\"IntePLM\"\r\n\u001b%-12345X"));
			assertTrue(progress().toString(), progress().contains("print progress: page 2, 100%"));
			assertEquals(TGVRequestResultType.ACCEPTED, event.getResult());
			assertNull(event.getResultMessage());
		}
		assertTrue(progress().toString(), progress().contains("print progress: page 0, 0%"));
	}

	private static List<String> progress() {
		List<String> progress = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("TGVPrint")) {
			progress.add(item.msg);
		}
		return progress;
	}

	@Test
	public void aRefusedConnectionOrAnIdentifierWithoutPrinterIsRefused() throws Exception {
		TGVRequestPrintDocument refused = print(PRINTER);
		PrtManageTest.runLooperUntil(() -> refused.getResultMessage() != null);
		assertEquals(TGVRequestResultType.REJECTED, refused.getResult());
		assertEquals(viewer.getString(R.string.print_error_no_printer), refused.getResultMessage());

		TGVRequestPrintDocument noPrinter = print("127.0.0.1");
		assertEquals(TGVRequestResultType.REJECTED, noPrinter.getResult());
		assertEquals(viewer.getString(R.string.print_error_not_supported), noPrinter.getResultMessage());
	}
}
