package com.eg.anprint.PrtManage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.eg.android.prtdrv.PrtDrv;

import standin.RawPrinter;

@RunWith(RobolectricTestRunner.class)
public class PrtManageTest {
	@Rule public TemporaryFolder tmp = new TemporaryFolder();

	private final List<Integer> warnings = new ArrayList<Integer>();
	private final List<Integer> exits = new ArrayList<Integer>();
	private Context context;
	private PrtManage manage;
	private String[] pageFiles;

	/** Serves the page images "PAGE-1", "PAGE-2", ... to the job. */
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
		usePages(2);
		manage = new PrtManage(context, tmp.newFolder("spool").getPath(), null,
				(code, sides) -> exits.add(code), null, warnings::add);
	}

	private void usePages(int count) throws IOException {
		pageFiles = new String[count];
		for (int i = 0; i < count; i++) {
			File page = new File(tmp.getRoot(), "page-" + (i + 1) + ".jpg");
			Files.write(page.toPath(), ("PAGE-" + (i + 1)).getBytes(StandardCharsets.ISO_8859_1));
			pageFiles[i] = page.getPath();
		}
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

	/** Prints the job to the network printer and gives the bytes it received. */
	private String printOnNetwork(PrtManage.PrtJobInfo job) throws Exception {
		try (RawPrinter printer = new RawPrinter(AppSocket.APPSOCKPORT, tmp.newFolder())) {
			assertTrue(manage.StartPrintJob(job));
			runLooperUntil(() -> !exits.isEmpty());
			File received = printer.nextJob(10000);
			assertNotNull(received);
			assertEquals(List.of(PrtManage.PRINT_EXIT_CODE), exits);
			return new String(Files.readAllBytes(received.toPath()), StandardCharsets.ISO_8859_1);
		}
	}

	/** The page numbers on each printed side, e.g. "41" for a side with pages 4 and 1. */
	private static List<String> sides(String job) {
		List<String> sides = new ArrayList<String>();
		for (String side : job.split("\f")) {
			StringBuilder pages = new StringBuilder();
			for (Matcher m = Pattern.compile("PAGE-(\\d)").matcher(side); m.find();) {
				pages.append(m.group(1));
			}
			if (pages.length() > 0) {
				sides.add(pages.toString());
			}
		}
		return sides;
	}

	@Test
	public void printsABookletTwoPagesASideEvenWhenOnePageASideIsSet() throws Exception {
		usePages(4);
		PrtManage.PrtJobInfo job = manage.getFastSetting("127.0.0.1", (byte) 0, false, document);
		job.duplexMode = 2;
		job.duplexOrder = 2;
		assertEquals(List.of("41", "23"), sides(printOnNetwork(job)));
	}

	@Test
	public void printsEveryPageOfADuplexJobWhosePartialLastSideFollowsThreeFullOnes() throws Exception {
		usePages(7);
		PrtManage.PrtJobInfo job = manage.getFastSetting("127.0.0.1", (byte) 15, false, document);
		job.duplexMode = 1;
		job.nUp = 2;
		assertEquals(List.of("7", "34", "56", "12"), sides(printOnNetwork(job)));
	}

	@Test
	public void sendsTheStoredDuplexBackPagesWithoutRenderingAgain() throws Exception {
		File temp = tmp.newFolder("duplex");
		Files.write(new File(temp, "content_b.prt").toPath(), "BACK-PAGES".getBytes(StandardCharsets.ISO_8859_1));
		PrtManage.PrtJobInfo job = manage.getFastSetting("127.0.0.1", (byte) 15, false, document);
		job.inputSrcMode = 4;
		job.manualDuplexMode = 0;
		PrtManage.isHeader = false;
		AppSocket socket = new AppSocket(new Handler(Looper.getMainLooper()));
		try (RawPrinter printer = new RawPrinter(AppSocket.APPSOCKPORT, tmp.newFolder("jobs"))) {
			assertEquals(AppSocket.OK, socket.Connect("127.0.0.1", 6000));
			OutputDataThread output = new OutputDataThread(new String[1], job, temp.getPath() + "/", new PrtDrv(), socket, PrtDocInterface.PRO_ALL_OUTPUT_DONE, 0,
					new Handler(Looper.getMainLooper()));
			output.SetContinueForDuplexPageFlag();
			output.run();
			socket.Close();
			File received = printer.nextJob(10000);
			assertNotNull(received);
			assertEquals("BACK-PAGES", new String(Files.readAllBytes(received.toPath()), StandardCharsets.ISO_8859_1));
		}
	}

	@Test
	public void transfersStoredPrintDataAfterAnEarlierCancel() throws Exception {
		String stored = new File(tmp.getRoot(), "stored").getPath();
		Files.write(new File(stored + "-1.prn").toPath(), "STORED-JOB".getBytes(StandardCharsets.ISO_8859_1));
		manage.ExitPrintJob();
		try (RawPrinter printer = new RawPrinter(AppSocket.APPSOCKPORT, tmp.newFolder("jobs"))) {
			manage.transferPrintDataToTarget(stored, 1, "127.0.0.1", 0);
			File received = printer.nextJob(5000);
			assertNotNull(received);
			assertEquals("STORED-JOB", new String(Files.readAllBytes(received.toPath()), StandardCharsets.ISO_8859_1));
		}
		assertTrue(warnings.toString(), warnings.contains(PrtManage.PRINTDATA_TRANSFERRING_COMPLETED));
	}

	@Test
	public void aSocketWithoutHandlerEndsItsListenerQuietlyWhenThePrinterGoesAway() throws Exception {
		List<Throwable> uncaught = new CopyOnWriteArrayList<Throwable>();
		Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler((thread, e) -> uncaught.add(e));
		AppSocket socket = new AppSocket();
		try (ServerSocket printer = new ServerSocket(0, 50, InetAddress.getLoopbackAddress())) {
			socket.setport(printer.getLocalPort());
			assertEquals(AppSocket.OK, socket.Connect("127.0.0.1", 6000));
			Socket connection = printer.accept();
			printer.close(); // the listener's probes are refused from now on
			assertEquals(AppSocket.OK, socket.WriteData(new byte[1], 0, 1));
			Thread.sleep(1000);
			connection.close();
		} finally {
			socket.Close();
			Thread.setDefaultUncaughtExceptionHandler(previous);
		}
		assertEquals(List.of(), uncaught);
	}

	@Test
	public void readDataGivesMinusOneOnceThePrinterClosesTheConnection() throws Exception {
		AppSocket socket = new AppSocket(new Handler(Looper.getMainLooper()));
		try (ServerSocket printer = new ServerSocket(0, 50, InetAddress.getLoopbackAddress())) {
			socket.setport(printer.getLocalPort());
			assertEquals(AppSocket.OK, socket.Connect("127.0.0.1", 6000));
			printer.accept().close();
			int read = 0;
			for (long end = System.currentTimeMillis() + 3000; read == 0 && System.currentTimeMillis() < end;) {
				read = socket.ReadData(new byte[16], 0, 16);
			}
			assertEquals(-1, read);
		} finally {
			socket.Close();
		}
	}

	@Test
	public void reconnectingAfterCloseKeepsOneListenerProbingThePrinter() throws Exception {
		List<Socket> connections = new CopyOnWriteArrayList<Socket>();
		AppSocket socket = new AppSocket(new Handler(Looper.getMainLooper()));
		try (ServerSocket printer = new ServerSocket(0, 50, InetAddress.getLoopbackAddress())) {
			Thread acceptor = new Thread(() -> {
				try {
					while (true) {
						connections.add(printer.accept());
					}
				} catch (IOException e) {
					// closed
				}
			});
			acceptor.setDaemon(true);
			acceptor.start();
			socket.setport(printer.getLocalPort());
			for (int i = 0; i < 2; i++) {
				socket.Close();
				assertEquals(AppSocket.OK, socket.Connect("127.0.0.1", 6000));
				assertEquals(AppSocket.OK, socket.WriteData(new byte[1], 0, 1));
			}
			Thread.sleep(1000);
			int before = connections.size(); // two jobs and each one's first probe
			Thread.sleep(10000);
			assertEquals(1, connections.size() - before);
		} finally {
			socket.Close();
			for (Socket connection : connections) {
				connection.close();
			}
		}
	}

	private static UsbDevice usbPrinterDevice() {
		UsbInterface printerInterface = new UsbInterface(0, 0, "printer", UsbPrinter.PRINTER_INTERFACE_CLASS,
				UsbPrinter.PRINTER_INTERFACE_SUBCLASS, 2);
		printerInterface.setEndpoints(new UsbEndpoint[] {new UsbEndpoint(0x81, 2, 64, 0), new UsbEndpoint(0x01, 2, 64, 0)});
		UsbConfiguration configuration = new UsbConfiguration(1, "config", 0, 0);
		configuration.setInterfaces(new UsbInterface[] {printerInterface});
		return new UsbDevice.Builder("/dev/bus/usb/001/002", 0x1234, 0x5678, 0, 0, 0, "Stand-in",
				"USB printer", "1.0", new UsbConfiguration[] {configuration}, "1", false, false, false, false, false)
				.build(new IUsbSerialReader.Default());
	}

	@Test
	public void aUsbPrinterThatDoesNotAnswerIsReportedAndReleased() throws Exception {
		UsbDevice device = usbPrinterDevice();
		UsbDeviceConnection unplugged = new UsbDeviceConnection(device) {
			@Override
			public int controlTransfer(int type, int request, int value, int index, byte[] buffer, int length, int timeout) {
				return -1;
			}

			@Override
			public boolean releaseInterface(UsbInterface intf) {
				return false;
			}
		};
		UsbManager usb = new UsbManager(context, null) {
			@Override
			public UsbDeviceConnection openDevice(UsbDevice usbDevice) {
				return unplugged;
			}
		};
		List<Integer> probes = new CopyOnWriteArrayList<Integer>();
		Handler handler = new Handler(Looper.getMainLooper(), msg -> probes.add(msg.arg1));
		Thread probe = new Thread(() -> new UsbPrinter(context, handler, usb, device));
		probe.setDaemon(true);
		probe.start();
		probe.join(5000);
		assertFalse("close(true) never returned", probe.isAlive());
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(List.of(PrtManage.USB_PRINTER_CONN_FAILED), probes);
	}

	@Test
	public void findsOpensAndPrintsToAUsbPrinter() throws Exception {
		UsbDevice device = usbPrinterDevice();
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
