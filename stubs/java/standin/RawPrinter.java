package standin;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Stand-in for a network printer (a device): listens on 127.0.0.1 at the raw printing port
 * (9100, "AppSocket/JetDirect") and stores each job it receives, the bytes of one connection up
 * to its end, as job-N.prn in a folder. It sends nothing back; empty connections (reachability
 * probes) are not jobs. The SNMP stand-in (stubs/native/snmp.c) describes it as a PCL 6 laser.
 *
 * <pre>java -cp target/classes standin.RawPrinter [port] [folder]</pre>
 */
public final class RawPrinter implements AutoCloseable {
	private final ServerSocket server;
	private final File folder;
	private final BlockingQueue<File> jobs = new LinkedBlockingQueue<File>();
	private int count;

	public RawPrinter(final int port, final File folder) throws IOException {
		this.folder = folder;
		folder.mkdirs();
		server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
		final Thread acceptor = new Thread(this::acceptLoop, "RawPrinter:" + port);
		acceptor.setDaemon(true);
		acceptor.start();
	}

	private void acceptLoop() {
		while (!server.isClosed()) {
			try {
				final Socket connection = server.accept();
				final Thread reader = new Thread(() -> receive(connection));
				reader.setDaemon(true);
				reader.start();
			} catch (final IOException e) {
				// closed
			}
		}
	}

	private void receive(final Socket connection) {
		try (Socket s = connection; InputStream in = s.getInputStream()) {
			final ByteArrayOutputStream data = new ByteArrayOutputStream();
			in.transferTo(data);
			if (data.size() > 0) {
				final File job;
				synchronized (this) {
					job = new File(folder, "job-" + (++count) + ".prn");
				}
				try (FileOutputStream out = new FileOutputStream(job)) {
					data.writeTo(out);
				}
				System.out.println("RawPrinter: " + job + " (" + data.size() + " bytes)");
				jobs.add(job);
			}
		} catch (final IOException e) {
			System.err.println("RawPrinter: " + e);
		}
	}

	/** The next stored job, or null when none arrives within the timeout. */
	public File nextJob(final long timeoutMs) {
		try {
			return jobs.poll(timeoutMs, TimeUnit.MILLISECONDS);
		} catch (final InterruptedException e) {
			return null;
		}
	}

	@Override
	public void close() throws IOException {
		server.close();
	}

	public static void main(final String[] args) throws IOException {
		final int port = args.length > 0 ? Integer.parseInt(args[0]) : 9100;
		final File folder = new File(args.length > 1 ? args[1] : "target/printjobs");
		new RawPrinter(port, folder);
		System.out.println("RawPrinter listening on 127.0.0.1:" + port + ", jobs in " + folder);
		while (true) {
			try {
				Thread.sleep(Long.MAX_VALUE);
			} catch (final InterruptedException e) {
				return;
			}
		}
	}
}
