// The stand-in of the venue's server for runs and tests here: the TCP side (framed GB18030
// protocol, answered by Venue) and the web side (photos, update check, APK, SOAP photo upload),
// both on 127.0.0.1 only.
package venueserver;

import com.pelvivex.srv.utils.Crc8;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.io.RandomAccessFile;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;

public class VenueServer {
	static final Charset GB18030 = Charset.forName("GB18030");
	private static final PrintStream OUT = new PrintStream(System.out, true, StandardCharsets.UTF_8);

	/** The state; a test may put a fresh one in its place. */
	public volatile Venue venue;
	/** Pictures, drinks-menu pages and the APK: web/ beside the data file. */
	public final File webDir;
	/** Where UpStoreWineImage writes the uploaded chunks. */
	public final File uploadDir = new File("target/standin-uploads");
	private final ServerSocket serverSocket;
	private final HttpServer httpServer;
	private final List<Socket> clients = new CopyOnWriteArrayList<>();
	private final Thread acceptThread;

	public static VenueServer start(int tcpPort, int httpPort) throws IOException {
		File data = new File("stubs/server/venue.txt");
		if (!data.isFile() && System.getProperty("venue.data") != null) {
			data = new File(System.getProperty("venue.data"));
		}
		return new VenueServer(data, tcpPort, httpPort);
	}

	private VenueServer(File data, int tcpPort, int httpPort) throws IOException {
		venue = new Venue(data, OUT::println);
		webDir = new File(data.getAbsoluteFile().getParentFile(), "web");
		InetAddress loopback = InetAddress.getLoopbackAddress();
		serverSocket = new ServerSocket(tcpPort, 50, loopback);
		httpServer = HttpServer.create(new InetSocketAddress(loopback, httpPort), 0);
		httpServer.createContext("/", this::web);
		httpServer.start();
		acceptThread = new Thread(this::accept, "venue-accept");
		acceptThread.setDaemon(true);
		acceptThread.start();
	}

	public int tcpPort() {
		return serverSocket.getLocalPort();
	}

	public int httpPort() {
		return httpServer.getAddress().getPort();
	}

	public synchronized void stop() {
		if (serverSocket.isClosed()) return;
		try {
			serverSocket.close();
			for (Socket s : clients) s.close();
			acceptThread.join(2000);
		} catch (IOException | InterruptedException e) {
			// closing anyway
		}
		httpServer.stop(0);
	}

	public static void main(String[] args) throws IOException {
		VenueServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8765,
				args.length > 1 ? Integer.parseInt(args[1]) : 8080);
		Runtime.getRuntime().addShutdownHook(new Thread(server::stop));
		OUT.println("venue server: tcp 127.0.0.1:" + server.tcpPort() + " http 127.0.0.1:" + server.httpPort());
		while (System.in.read() >= 0) {
			// runs until stdin ends
		}
		server.stop();
	}

	// ---- TCP

	private void accept() {
		while (!serverSocket.isClosed()) {
			try {
				Socket s = serverSocket.accept();
				clients.add(s);
				Thread t = new Thread(() -> serve(s), "venue-client-" + s.getPort());
				t.setDaemon(true);
				t.start();
			} catch (IOException e) {
				// closed by stop()
			}
		}
	}

	private void serve(Socket s) {
		try (s) {
			InputStream in = s.getInputStream();
			OutputStream out = s.getOutputStream();
			while (true) {
				byte[] head = in.readNBytes(6);
				if (head.length < 6) return;
				int len = Integer.parseInt(new String(head, StandardCharsets.US_ASCII));
				if (len < 7) return;
				byte[] frame = Arrays.copyOf(head, len);
				if (in.readNBytes(frame, 6, len - 6) < len - 6) return;
				if ((byte) Crc8.compute(frame, 0, len - 1) != frame[len - 1]) {
					venue.log("<- 坏帧(CRC错误),已丢弃");
					continue;
				}
				List<String> parts = new ArrayList<>(Arrays.asList(new String(frame, 6, len - 7, GB18030).split("\r\n", -1)));
				if (parts.size() < 3) continue;
				int cmd = Integer.parseInt(parts.get(1).trim());
				List<String> fields = parts.subList(2, parts.size() - 1);
				venue.log("<- " + cmd + " " + fields);
				List<String> reply;
				try {
					reply = venue.answer(cmd, fields);
				} catch (RuntimeException e) {
					reply = Venue.err("服务器错误:" + e);
				}
				venue.log("-> " + cmd + " " + reply);
				out.write(frame(cmd, reply));
				out.flush();
			}
		} catch (IOException | NumberFormatException e) {
			// client gone or not speaking the protocol
		} finally {
			clients.remove(s);
		}
	}

	/** One frame: six digits of the whole length, "\r\n" cmd "\r\n" and each field with "\r\n", a CRC-8 byte. */
	public static byte[] frame(int cmd, List<String> fields) {
		StringBuilder body = new StringBuilder("\r\n" + cmd + "\r\n");
		for (String f : fields) body.append(f).append("\r\n");
		byte[] b = body.toString().getBytes(GB18030);
		byte[] frame = Arrays.copyOf(String.format("%06d", b.length + 7).getBytes(StandardCharsets.US_ASCII), b.length + 7);
		System.arraycopy(b, 0, frame, 6, b.length);
		frame[frame.length - 1] = (byte) Crc8.compute(frame, 0, frame.length - 1);
		return frame;
	}

	// ---- web

	private void web(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		Map<String, String> q = new HashMap<>();
		String query = ex.getRequestURI().getRawQuery();
		for (String pair : query == null ? new String[0] : query.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) q.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
		}
		int status = 200;
		String type = "text/plain; charset=utf-8";
		byte[] body;
		try {
			if (path.equalsIgnoreCase("/GetPhoto.aspx") && "11".equals(q.get("Flag"))) {
				body = ("jiupai".equals(q.get("id")) ? venue.settings.get("jiupai") : "").getBytes(StandardCharsets.UTF_8);
			} else if (path.equalsIgnoreCase("/GetPhoto.aspx")) {
				body = read(photo(q.get("Flag"), q.get("id")));
				type = "image/png";
			} else if (path.equals("/checkNewHallOrder.js")) {
				body = ("{\"name\": \"" + venue.settings.get("versionName") + "\", \"targetUrl\": \"http://%s/"
						+ venue.settings.get("apkFile") + "\"}").getBytes(StandardCharsets.UTF_8);
				type = "application/javascript; charset=utf-8";
			} else if (path.equalsIgnoreCase("/WebService.asmx") && ex.getRequestMethod().equals("POST")) {
				body = upload(ex.getRequestBody().readAllBytes()).getBytes(StandardCharsets.UTF_8);
				type = "text/xml; charset=utf-8";
			} else {
				body = read(path.contains("..") ? null : path.substring(1));
				type = path.endsWith(".png") ? "image/png" : path.endsWith(".apk")
						? "application/vnd.android.package-archive" : "application/octet-stream";
			}
		} catch (IOException | RuntimeException e) {
			status = e instanceof IOException ? 404 : 500;
			body = String.valueOf(e.getMessage()).getBytes(StandardCharsets.UTF_8);
		}
		venue.log("web " + ex.getRequestMethod() + " " + ex.getRequestURI() + " -> " + status + " " + body.length + " bytes");
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		if (body.length > 0) ex.getResponseBody().write(body);
		ex.close();
	}

	/** The file name under web/ of a food's photo (Flag 00) or a browse page's image (Flag 01). */
	private String photo(String flag, String id) {
		synchronized (venue) {
			if ("00".equals(flag)) {
				Venue.Food food = venue.food(id);
				return food == null ? null : food.photo;
			}
			for (Venue.BrowsePage p : venue.browsePages) if ("01".equals(flag) && p.id.equals(id)) return p.image;
			return null;
		}
	}

	private byte[] read(String name) throws IOException {
		File f = new File(webDir, name == null ? "" : name);
		if (name == null || name.isEmpty() || !f.isFile()) throw new IOException("not found: " + name);
		return Files.readAllBytes(f.toPath());
	}

	/** UpStoreWineImage: writes one base64 chunk at its Position into FileName under uploadDir. */
	private String upload(byte[] soap) throws IOException {
		Document doc;
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setNamespaceAware(true);
			doc = factory.newDocumentBuilder().parse(new ByteArrayInputStream(soap));
		} catch (Exception e) {
			throw new IllegalArgumentException("bad SOAP request: " + e.getMessage());
		}
		if (doc.getElementsByTagNameNS("*", "UpStoreWineImage").getLength() == 0) {
			throw new IllegalArgumentException("unknown SOAP method");
		}
		byte[] bytes = Base64.getMimeDecoder().decode(text(doc, "Bytes"));
		long position = Long.parseLong(text(doc, "Position"));
		String name = new File(text(doc, "FileName")).getName();
		uploadDir.mkdirs();
		try (RandomAccessFile file = new RandomAccessFile(new File(uploadDir, name), "rw")) {
			file.seek(position);
			file.write(bytes);
		}
		venue.log("上传存酒照片 " + name + " 位置" + position + " " + bytes.length + "字节, 共" + text(doc, "len"));
		return "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope"
				+ " xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body>"
				+ "<UpStoreWineImageResponse xmlns=\"http://tempuri.org/\"><UpStoreWineImageResult>1"
				+ "</UpStoreWineImageResult></UpStoreWineImageResponse></soap:Body></soap:Envelope>";
	}

	private static String text(Document doc, String name) {
		return doc.getElementsByTagNameNS("*", name).item(0).getTextContent().trim();
	}
}
