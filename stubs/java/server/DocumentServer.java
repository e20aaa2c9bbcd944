/*
 * Stand-in for the IntePLM document server, which this machine lacks. It serves, under
 * http://127.0.0.1:PORT/IntePLMApp/:
 *   handler/MobileInterface.ashx?operatetype=init           {"success":"1","downloadurl":"setup.dll","md5value":...}
 *   handler/MobileInterface.ashx?operatetype=adddeviceinfo  the device licence check, always refused:
 *       {"success":"-2"} for a DEVICEID listed in the folder's disabled-devices.txt, else {"success":"0"}
 *   index.html   the web app: lists the documents and calls the app's JS-bridge handlers
 *   setup.dll    the key file (format in stubs/native/fileKey.c), made in the folder when absent
 *   NAME         a document of the folder (Range requests resume), enciphered by the fileKey core
 *                when NAME is one of the names the server is told to encipher
 * Start: java -Djava.library.path=target/native -cp target/classes server.DocumentServer PORT FOLDER [NAME...]
 */
package server;

import com.dorlavia.office.key.model.SetupInfo;
import com.dorlavia.office.key.utils.FileKeyCore;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DocumentServer {
	/** The virtual folder, as the app's server settings give it by default. */
	public static final String DIR = "IntePLMApp";
	public static final String KEY_FILE = "setup.dll";
	public static final String DISABLED_DEVICES = "disabled-devices.txt";
	/** Documents from this size on are flagged big, so the app asks before downloading off Wi-Fi. */
	static final long BIG_SIZE = 10L << 20;

	private final File folder;
	private final File keyFile;
	private final File cipherFolder;
	private final HttpServer http;
	private final ExecutorService executor = Executors.newCachedThreadPool();

	/**
	 * Binds 127.0.0.1:port (0 picks a free port), makes the key file when the folder has none and
	 * enciphers the named documents of the folder with it.
	 */
	public DocumentServer(int port, File folder, String... encryptedNames) throws IOException {
		this.folder = folder;
		keyFile = new File(folder, KEY_FILE);
		if (!keyFile.exists()) {
			writeKeyFile(keyFile, 1 + new SecureRandom().nextInt(Integer.MAX_VALUE - 1));
		}
		if (FileKeyCore.navGetSetupInfo(keyFile.getAbsolutePath().getBytes(), new SetupInfo()) != 0) {
			throw new IOException("not a key file: " + keyFile);
		}
		cipherFolder = Files.createTempDirectory("inteplm-server").toFile();
		for (String name : encryptedNames) {
			int code = FileKeyCore.navExtIntEncryptFile(new File(folder, name).getAbsolutePath().getBytes(),
					new File(cipherFolder, name).getAbsolutePath().getBytes());
			if (code != 0) {
				throw new IOException("cannot encipher " + name + ", code " + code);
			}
		}
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		http.createContext("/" + DIR + "/", this::handle);
		http.setExecutor(executor);
	}

	/** Writes a key file holding one key set with random keys; the first id is the current key. */
	public static void writeKeyFile(File file, int... keyIds) throws IOException {
		Random random = new SecureRandom();
		ByteBuffer b = ByteBuffer.allocate(24 + 36 * keyIds.length).order(ByteOrder.LITTLE_ENDIAN);
		b.put("IPLMKEY1".getBytes(StandardCharsets.US_ASCII)).putInt(1).putInt(0).putInt(keyIds[0]).putInt(keyIds.length);
		for (int id : keyIds) {
			byte[] key = new byte[32];
			random.nextBytes(key);
			b.putInt(id).put(key);
		}
		Files.write(file.toPath(), b.array());
	}

	public void start() {
		http.start();
	}

	public void stop() {
		http.stop(0);
		executor.shutdownNow();
		for (File f : cipherFolder.listFiles()) {
			f.delete();
		}
		cipherFolder.delete();
	}

	public int getPort() {
		return http.getAddress().getPort();
	}

	private void handle(HttpExchange ex) throws IOException {
		try {
			String name = ex.getRequestURI().getPath().substring(DIR.length() + 2);
			if (name.equals("handler/MobileInterface.ashx")) {
				send(ex, "application/json; charset=utf-8", mobileInterface(ex.getRequestURI().getRawQuery()));
			} else if (name.equals("index.html")) {
				send(ex, "text/html; charset=utf-8", indexPage());
			} else if (!name.isEmpty() && !name.contains("/") && !name.equals(DISABLED_DEVICES)
					&& new File(folder, name).isFile()) {
				document(ex, name);
			} else {
				ex.sendResponseHeaders(404, -1);
			}
		} finally {
			ex.close();
		}
	}

	private String mobileInterface(String rawQuery) throws IOException {
		Map<String, String> query = new HashMap<>();
		for (String pair : (rawQuery == null ? "" : rawQuery).split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
		String op = query.get("operatetype");
		if ("init".equals(op)) {
			return "{\"success\":\"1\",\"downloadurl\":\"" + KEY_FILE + "\",\"md5value\":\"" + md5(keyFile) + "\"}";
		}
		if ("adddeviceinfo".equals(op)) {
			File disabled = new File(folder, DISABLED_DEVICES);
			boolean listed = disabled.isFile() && query.get("DEVICEID") != null
					&& Files.readAllLines(disabled.toPath()).contains(query.get("DEVICEID"));
			return "{\"success\":\"" + (listed ? "-2" : "0") + "\"}";
		}
		return "{\"success\":\"0\"}";
	}

	private void document(HttpExchange ex, String name) throws IOException {
		File file = new File(new File(cipherFolder, name).isFile() ? cipherFolder : folder, name);
		long length = file.length();
		long start = 0;
		int status = 200;
		String range = ex.getRequestHeaders().getFirst("Range");
		if (range != null && range.matches("bytes=\\d+-")) {
			start = Long.parseLong(range.substring(6, range.length() - 1));
			if (start >= length) {
				ex.getResponseHeaders().set("Content-Range", "bytes */" + length);
				ex.sendResponseHeaders(416, -1);
				return;
			}
			status = 206;
			ex.getResponseHeaders().set("Content-Range", "bytes " + start + "-" + (length - 1) + "/" + length);
		}
		String type = URLConnection.guessContentTypeFromName(name);
		ex.getResponseHeaders().set("Content-Type", type == null ? "application/octet-stream" : type);
		ex.getResponseHeaders().set("Accept-Ranges", "bytes");
		ex.sendResponseHeaders(status, length == start ? -1 : length - start);
		try (InputStream in = new FileInputStream(file); OutputStream out = ex.getResponseBody()) {
			in.skipNBytes(start);
			in.transferTo(out);
		}
	}

	private static void send(HttpExchange ex, String type, String body) throws IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(200, bytes.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(bytes);
		}
	}

	private static String md5(File file) throws IOException {
		try {
			StringBuilder hex = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(Files.readAllBytes(file.toPath()))) {
				hex.append(String.format("%02x", b));
			}
			return hex.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IOException(e);
		}
	}

	/** The web app: the documents (as the app's oc_downFile takes them) and the bridge calls. */
	private String indexPage() {
		SimpleDateFormat time = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
		StringBuilder docs = new StringBuilder("[");
		File[] files = folder.listFiles(File::isFile);
		Arrays.sort(files);
		int fileId = 0;
		for (File f : files) {
			if (f.getName().equals(KEY_FILE) || f.getName().equals(DISABLED_DEVICES)) {
				continue;
			}
			long size = new File(cipherFolder, f.getName()).isFile() ? new File(cipherFolder, f.getName()).length() : f.length();
			docs.append(fileId == 0 ? "" : ",").append("{\"MainFileName\":").append(quote(f.getName()))
					.append(",\"fileId\":").append(++fileId).append(",\"isBigSize\":").append(size >= BIG_SIZE)
					.append(",\"modifyTime\":\"").append(time.format(new Date(f.lastModified())))
					.append("\",\"size\":").append(size).append("}");
		}
		return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\">"
				+ "<title>IntePLM</title></head><body><h3>IntePLM</h3>\n"
				+ "<p><input id=\"user\" placeholder=\"user\"> <input id=\"pass\" type=\"password\" placeholder=\"password\">"
				+ " <label><input id=\"auto\" type=\"checkbox\" checked>auto login</label> <button onclick=\"login()\">Login</button></p>\n"
				+ "<p><button onclick=\"call('oc_setServerInfo', {})\">Server settings</button> <span id=\"host\"></span></p>\n"
				+ "<ul id=\"docs\"></ul>\n<script>\n"
				+ "var docs = " + docs + "];\n"
				+ "var base = location.href.replace(/[^\\/]*$/, '');\n"
				+ "function call(name, data, cb) { WebViewJavascriptBridge.callHandler(name, JSON.stringify(data), cb); }\n"
				+ "function login() {\n"
				+ "  var u = document.getElementById('user').value;\n"
				+ "  call('oc_setData', {lastUser: u});\n"
				+ "  call('oc_setAutoLoginFlag', {autoLoginFlag: String(document.getElementById('auto').checked)});\n"
				+ "  call('oc_setUserInfo', {username: u, passwd: document.getElementById('pass').value});\n"
				+ "}\n"
				+ "docs.forEach(function (d) {\n"
				+ "  var li = document.createElement('li');\n"
				+ "  li.textContent = d.MainFileName + ' (' + d.size + ' bytes, ' + d.modifyTime + ')';\n"
				+ "  li.onclick = function () { call('oc_downFile', {FilePath: base + d.MainFileName, MainFileName: d.MainFileName,"
				+ " fileId: d.fileId, isBigSize: d.isBigSize, modifyTime: d.modifyTime}); };\n"
				+ "  document.getElementById('docs').appendChild(li);\n"
				+ "});\n"
				+ "function ready() {\n"
				+ "  call('oc_getHostName', {version: '1.0', deleteTime: '30'}, function (r) {\n"
				+ "    var i = JSON.parse(r); document.getElementById('host').textContent = i.deviceType + ' ' + i.deviceVersion; });\n"
				+ "  call('oc_getData', {lastUser: ''}, function (r) { if (r) document.getElementById('user').value = JSON.parse(r).lastUser; });\n"
				+ "  call('oc_toDoFlow', {num: String(docs.length)});\n"
				+ "}\n"
				+ "if (window.WebViewJavascriptBridge) ready(); else document.addEventListener('WebViewJavascriptBridgeReady', ready, false);\n"
				+ "</script></body></html>\n";
	}

	/** A JSON string literal that is also safe inside a script element. */
	private static String quote(String s) {
		StringBuilder q = new StringBuilder("\"");
		for (char c : s.toCharArray()) {
			q.append(c == '"' || c == '\\' || c < 0x20 || c == '<' ? String.format("\\u%04x", (int) c) : String.valueOf(c));
		}
		return q.append('"').toString();
	}

	public static void main(String[] args) throws IOException {
		if (args.length < 2) {
			System.err.println("usage: DocumentServer PORT FOLDER [NAME_TO_ENCIPHER...]");
			System.exit(2);
		}
		DocumentServer server = new DocumentServer(Integer.parseInt(args[0]), new File(args[1]),
				Arrays.copyOfRange(args, 2, args.length));
		server.start();
		System.out.println("Document server: http://127.0.0.1:" + server.getPort() + "/" + DIR + "/");
	}
}
