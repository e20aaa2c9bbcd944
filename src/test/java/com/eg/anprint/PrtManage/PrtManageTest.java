package com.eg.anprint.PrtManage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.hardware.usb.IUsbSerialReader;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.RawPrinter;

@RunWith(RobolectricTestRunner.class)
public class PrtManageTest {
	@Rule public TemporaryFolder tmp = new TemporaryFolder();

	private final List<Integer> warnings = new ArrayList<Integer>();
	private final List<Integer> exits = new ArrayList<Integer>();
	private Context context;
	private PrtManage manage;
	private String[] pageFiles;

	/** Serves two page images, "PAGE-1" and "PAGE-2", to the job. */
	private final DocRequireInterface document = new DocRequireInterface() {
		@Override
		public String RequirePrintDataCallback(int[] startPage, int docIndex, int pageIndex, int[] PrintInfo, int infoLength) {
			return pageFiles[pageIndex - 1];
		}

		@Override
		public int RequireDocTotalPageNumberCallback(int[] startPage, int docIndex) {
			return pageFiles.length;
		}
	};

	@Before
	public void setUp() throws IOException {
		context = RuntimeEnvironment.getApplication();
		pageFiles = new String[2];
		for (int i = 0; i < 2; i++) {
			File page = tmp.newFile("page-" + (i + 1) + ".jpg");
			Files.write(page.toPath(), ("PAGE-" + (i + 1)).getBytes(StandardCharsets.ISO_8859_1));
			pageFiles[i] = page.getPath();
		}
		manage = new PrtManage(context, tmp.newFolder("spool").getPath(), null,
				(code, sides) -> exits.add(code), null, warnings::add);
	}

	public static void runLooperUntil(BooleanSupplier done) throws InterruptedException {
		final long end = System.currentTimeMillis() + 30000;
		while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			Thread.sleep(5);
		}
	}

	/** Header, each page once per copy in page order, then the trailer. */
	static void assertWholeJob(String job) {
		assertTrue(job, job.matches("(?s)\u001b%-12345X@PJL JOB[^\u000c]*@PJL ENTER LANGUAGE=\\w+\r\n\u001bE"
				+ "([^\u000c]*PAGE-1\u001b\\*rC\u000c){2}([^\u000c]*PAGE-2\u001b\\*rC\u000c){2}\u001bE\u001b%-12345X@PJL EOJ.*"));
	}

	private PrtManage.PrtJobInfo twoCopies() {
		PrtManage.PrtJobInfo job = manage.getFastSetting("127.0.0.1", (byte) 0, false, document);
		job.copy = 2;
		return job;
	}

	@Test
	public void sendsHeaderPagesPerCopyAndTrailerToTheNetworkPrinter() throws Exception {
		try (RawPrinter printer = new RawPrinter(AppSocket.APPSOCKPORT, tmp.newFolder("jobs"))) {
			assertTrue(manage.StartPrintJob(twoCopies()));
			runLooperUntil(() -> !exits.isEmpty());
			File job = printer.nextJob(10000);
			assertNotNull(job);
			assertWholeJob(new String(Files.readAllBytes(job.toPath()), StandardCharsets.ISO_8859_1));
		}
		assertEquals(List.of(PrtManage.PRINT_EXIT_CODE), exits);
		assertTrue(warnings.toString(), warnings.contains(PrtManage.WARNING_FINISH_PRINTING));
	}

	@Test
	public void findsOpensAndPrintsToAUsbPrinter() throws Exception {
		UsbInterface printerInterface = new UsbInterface(0, 0, "printer", UsbPrinter.PRINTER_INTERFACE_CLASS,
				UsbPrinter.PRINTER_INTERFACE_SUBCLASS, 2);
		printerInterface.setEndpoints(new UsbEndpoint[] {new UsbEndpoint(0x81, 2, 64, 0), new UsbEndpoint(0x01, 2, 64, 0)});
		UsbConfiguration configuration = new UsbConfiguration(1, "config", 0, 0);
		configuration.setInterfaces(new UsbInterface[] {printerInterface});
		UsbDevice device = new UsbDevice.Builder("/dev/bus/usb/001/002", 0x1234, 0x5678, 0, 0, 0, "Stand-in",
				"USB printer", "1.0", new UsbConfiguration[] {configuration}, "1", false, false, false, false, false)
				.build(new IUsbSerialReader.Default());
		UsbManager usb = (UsbManager) context.getSystemService(Context.USB_SERVICE);
		shadowOf(usb).addOrUpdateUsbDevice(device, true);

		manage.connUsbPrinter();
		// The system's permission dialog answers with this broadcast.
		context.sendBroadcast(new Intent("com.eg.android.USB_PERMISSION").putExtra(UsbManager.EXTRA_DEVICE, device)
				.putExtra(UsbManager.EXTRA_PERMISSION_GRANTED, true));
		runLooperUntil(() -> !warnings.isEmpty());
		assertEquals(List.of(PrtManage.USB_PRINTER_CONNECTED), warnings);
		assertNotNull(manage.getUsbPrinterDeviceId());

		manage.setUseUsbPrinter(true);
		InputStream out = shadowOf(connectionOf(manage)).getOutgoingDataStream();
		Thread reader = new Thread(() -> {
			byte[] buffer = new byte[1024];
			while (!Thread.currentThread().isInterrupted()) {
				try {
					int n = out.read(buffer);
					if (n > 0) {
						synchronized (received) {
							received.write(buffer, 0, n);
						}
					}
				} catch (IOException e) {
					// the pipe's writer thread ended between pages
				}
			}
		});
		reader.start();
		try {
			assertTrue(manage.StartPrintJob(twoCopies()));
			runLooperUntil(() -> exits.size() == 1 && received().endsWith("\u001b%-12345X"));
		} finally {
			reader.interrupt();
		}
		assertEquals(List.of(PrtManage.PRINT_EXIT_CODE), exits);
		assertWholeJob(received());
	}

	private final ByteArrayOutputStream received = new ByteArrayOutputStream();

	private String received() {
		synchronized (received) {
			return received.toString(StandardCharsets.ISO_8859_1);
		}
	}

	private static UsbDeviceConnection connectionOf(PrtManage manage) throws Exception {
		Field printer = PrtManage.class.getDeclaredField("mUsbPrinter");
		printer.setAccessible(true);
		Field connection = UsbPrinter.class.getDeclaredField("mConnection");
		connection.setAccessible(true);
		return (UsbDeviceConnection) connection.get(printer.get(manage));
	}
}
