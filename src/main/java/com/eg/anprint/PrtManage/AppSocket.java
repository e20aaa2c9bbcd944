/*
 * Manages one TCP client connection (port 9100 unless changed) and reports results as int status
 * codes instead of throwing. Each Connect call resolves the address, closes any earlier socket and
 * its listener, then opens a new socket. The first ReadData or WriteData on that socket starts a
 * timer task that probes the peer over separate short-lived connections. The caller's thread and
 * the timer thread share socket, repeatCheckCount, inSocketWrite and isStartListener; the Handler
 * is told of a lost connection when probes keep failing or a write stays unfinished.
 */
package com.eg.anprint.PrtManage;

import android.os.Handler;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.StringTokenizer;
import java.util.Timer;
import java.util.TimerTask;

public class AppSocket {
	public static final int CONNECT_TIMEOUT = 6000;
	/**
	 * Status codes returned by Close, the Connect methods and WriteData.
	 */
	public static final int OK = 0;
	public static final int ERR_UnknownHost = -1;
	public static final int ERR_IOError = -2;
	private Handler mHandler ;
	public static final int APPSOCKPORT = 9100;
	private  int port = APPSOCKPORT;
	private int sndBufferSize = 65535;
	private Socket socket;
	private int readTimeout;
	// Shared with the listener's timer thread.
	private volatile int repeatCheckCount = 5;
	private volatile boolean inSocketWrite = false;
	private volatile boolean isStartListener = false;
	private Timer listenerTimer;
	private static final String LOG_TAG = "AppSocket";
	// A dotted four-part address is built directly; anything else is resolved by name.
	static InetAddress getInetAddress(String hostname, String ip) throws UnknownHostException {
		boolean wasIpAddress = true;
		// For example "a.b.c.d" splits into four tokens but fails to parse, and "myprinter" gives
		// one token, so both are resolved by name.
		StringTokenizer tok = new StringTokenizer(ip, ".");
		if (tok.countTokens() == 4) {
			try {
				byte bytes[] = new byte[4];
				for (int i = 0; i < 4; ++i) {
					bytes[i] = (byte) Integer.parseInt(tok.nextToken());
				}
				InetAddress addr;
				// This compares references; every caller in this class passes the same string
				// twice, so those calls take the unnamed getByAddress branch.
				if (hostname != ip) {
					addr = InetAddress.getByAddress(hostname, bytes);
				} else {
					addr = InetAddress.getByAddress(bytes);
				}
				return addr;
			} catch (NumberFormatException e) {
				wasIpAddress = false;
			}
		} else {
			wasIpAddress = false;
		}
		if (!wasIpAddress) {
			return InetAddress.getByName(hostname);
		}
		return null;
	}

	public AppSocket() {
		super();
	}

	public AppSocket(Handler mHandler) {
		this.mHandler = mHandler;
	}

	public int Close() {
		// The listener's timer is cancelled too, so it cannot outlive this socket and probe a later one.
		if (isStartListener) {
			isStartListener = false;
		}
		if (listenerTimer != null) {
			listenerTimer.cancel();
		}
		if (socket != null) {
			if (!socket.isClosed()) {
				try {
					socket.close();
				} catch (IOException ioe) {
					ioe.printStackTrace();
				}
			}
		}
		return OK;
	}

	public int Connect(String host) {
		try {
			InetAddress addr = getInetAddress(host, host);
			try {
				// Closing first also cancels the old listener, so the next read or write starts a
				// fresh one for the new socket.
				Close();
				socket = new Socket(addr, port);
				return OK;
			} catch (IOException ioe) {
				ioe.printStackTrace();
				return ERR_IOError;
			}
		} catch (UnknownHostException uhe) {
			uhe.printStackTrace();
			return ERR_UnknownHost;
		}
	}

	/**
	 * The timeout, in milliseconds, bounds only the connect step; Socket.connect treats 0 as no
	 * limit.
	 */
	public int Connect(String host, int timeout) {
		try {
			InetAddress addr = getInetAddress(host, host);
			InetSocketAddress socketAddress = new InetSocketAddress(addr, port);
			Log.d(LOG_TAG, "Connecting....,timeout is[" + timeout + "]");
			try {
				Close();
				socket = new Socket();
				socket.connect(socketAddress, timeout);
				return OK;
			} catch (IOException ioe) {
				ioe.printStackTrace();
				return ERR_IOError;
			}
		} catch (UnknownHostException uhe) {
			uhe.printStackTrace();
			return ERR_UnknownHost;
		}
	}

	public int Connect(byte[] ip) {
		try {
			// InetAddress.getByAddress accepts only 4- or 16-byte arrays; any other length ends in
			// ERR_UnknownHost.
			InetAddress addr = InetAddress.getByAddress(ip);
			try {
				Close();
				socket = new Socket(addr, port);
				return OK;
			} catch (IOException ioe) {
				ioe.printStackTrace();
				return ERR_IOError;
			}
		} catch (UnknownHostException uhe) {
			uhe.printStackTrace();
			return ERR_UnknownHost;
		}
	}

	public int ReadData(byte[] recvData, int Offset, int maxDataLen) {
		if (socket == null
				|| socket.isClosed()
				|| !socket.isConnected()
				|| socket.isInputShutdown()
				) {
			return -1;
		}
		// The listener is started lazily, on the first read or write after a connect.
		if (!isStartListener) {
			startSocketListener();
			isStartListener = true;
		}
		int readLen = -1;
		InputStream in;
		try {
			in = socket.getInputStream();
			// Returns 0 when nothing arrives within 1 ms. It returns -1 for an unusable socket, an
			// IOException or end of stream.
			socket.setSoTimeout(1);
			readLen = in.read(recvData, Offset, maxDataLen);
		} catch (SocketTimeoutException ste) {
			return 0;
		} catch (IOException ioe) {
			ioe.printStackTrace();
		}

		return readLen;
	}

	public int WriteData(byte[] transData, int Offset, int len) {
		if (socket == null) {
			return ERR_IOError;
		}
		if (socket.isClosed()) {
			return ERR_IOError;
		}
		int writeRes = ERR_IOError;
		OutputStream out;
		if (!isStartListener) {
			startSocketListener();
			isStartListener = true;
		}
		try {
			// The flag stays true while write blocks, so each timer tick that sees it lowers
			// repeatCheckCount.
			inSocketWrite = true;
			out = socket.getOutputStream();
			out.write(transData, Offset, len);
			out.flush();
			// Resetting after each completed write makes the hang check count only ticks since the
			// last finished write.
			repeatCheckCount = 5;
			inSocketWrite = false;
			writeRes = OK;
		} catch (IOException ioe) {
			inSocketWrite = false;
			ioe.printStackTrace();
		}
		return writeRes;
	}

	public int getport() {
		return port;
	}


	/**
	 * Opens a separate probe connection, waits up to 6 s, and closes it; any exception, including
	 * a failed lookup, gives false.
	 */
	public boolean isCanConnection(String host) {
		boolean ret = false;
		Socket client = new Socket();
		try {
			InetAddress addr = getInetAddress(host, host);
			SocketAddress remoteAddr = new InetSocketAddress(addr, port);
			client.connect(remoteAddr, CONNECT_TIMEOUT);
			boolean connected = client.isConnected();
			if (connected) {
				ret = true;
			}
		} catch (Exception e) {
		} finally {
			try {
				client.close();
			} catch (IOException ioe) {
			}
		}
		return ret;
	}

	public boolean isCanConnection(Socket s) {
		boolean ret = false;
		if (s != null) {

			Socket client = new Socket();
			try {
				// The probe targets the peer's address but the current port field, which setport
				// may have changed since the connect.
				SocketAddress remoteAddr = new InetSocketAddress(s.getInetAddress(), port);
				client.connect(remoteAddr, CONNECT_TIMEOUT);
				boolean connected = client.isConnected();
				if (connected) {
					ret = true;
				}
			} catch (Exception e) {
			} finally {
				try {
					client.close();
				} catch (IOException ioe) {
				}
			}
		}
		return ret;
	}

	public boolean isClosed() {
		return socket == null || socket.isClosed();
	}

	public void setSendBufferSize(int sndBufferSize) {
		this.sndBufferSize = sndBufferSize;
	}

	/**
	 * Affects only later connects and probes, not a socket that is already open.
	 */
	public void setport(int port) {
		this.port = port;
	}

	// Every 10 s probes the printer port; when it stays unreachable, or a write hangs, message 20 goes to the handler.
	public void startSocketListener() {
		final Timer timer = new Timer();
		// Kept so Close can cancel it; each call replaces the reference.
		listenerTimer = timer;
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				// With no usable socket the timer stops itself and resets the shared state.
				if (socket == null || !socket.isConnected() || socket.isClosed()) {
					repeatCheckCount = 5;
					isStartListener = false;
					inSocketWrite = false;
					if (timer != null) {
						timer.cancel();
					}
				} else {
					boolean isconnect = isCanConnection(socket);
					boolean stillConnected = true;
					// Failed probes share the counter with the hang check: from 5, the first probe
					// plus four retries (counts 4, 3, 2, 1) fail before the count reaches 0 and
					// the disconnect is reported.
					while (!isconnect) {
						if ((--repeatCheckCount) > 0 || socket == null) {
							isconnect = isCanConnection(socket);
						} else {
							if (mHandler != null) {
								mHandler.sendEmptyMessage(PrtDocInterface.SOCKET_DISCONNECT);
							}
							if (timer != null) {
								timer.cancel();
							}
							isStartListener = false;
							repeatCheckCount = 5;
							inSocketWrite = false;
							stillConnected = false;
							break;
						}
					}
					// Skipped once the probe loop has already reported, so one tick sends at most
					// one disconnect message.
					if (inSocketWrite && stillConnected) {
						if ((--repeatCheckCount) <= 0) {
							if (mHandler != null) {
								mHandler.sendEmptyMessage(PrtDocInterface.SOCKET_DISCONNECT);
							}
							if (timer != null) {
								timer.cancel();
							}
							isStartListener = false;
							inSocketWrite = false;
							repeatCheckCount = 5;
						}
					}
				}

			}
		}, 0, 10000);
	}
}
