// Stand-in for the app's own SOAP server, which can't be had: a plain Java program that answers the
// operations MyWebServiceHelper calls, over HTTP on 127.0.0.1, from in-memory tables seeded by seed.json
// beside it (its dates written ${d-N} or ${d+N}, days from today). Every answer is computed from the stored
// data and the request. Images are served from img/ and from the uploads, the update check from version.json.
// Run alone: mvn -q compile exec:java [-Dexec.args=PORT]
package appserver;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.time.LocalDate;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilderFactory;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class AppServer {
	public static final String SERVICE_PATH = "/appserver/services/AppService";
	private static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";

	private final HttpServer http;
	private final Random random = new Random();
	/** The tables, by name: each a JSONArray of rows. */
	private JSONObject db;

	public static void main(String[] args) throws Exception {
		AppServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8081);
		System.out.println("App server stand-in at " + server.url() + SERVICE_PATH);
	}

	public static AppServer start(int port) throws IOException {
		AppServer server = new AppServer(port);
		server.http.start();
		return server;
	}

	private AppServer(int port) throws IOException {
		reset();
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.createContext(SERVICE_PATH, this::soap);
		http.createContext("/", this::file);
	}

	/** http://127.0.0.1:port, the address the app's setting rockstone.server takes. */
	public String url() {
		return "http://127.0.0.1:" + http.getAddress().getPort();
	}

	public void stop() {
		http.stop(0);
	}

	/** Forgets every change and goes back to the seed data. */
	public synchronized void reset() {
		try {
			Matcher date = Pattern.compile("\\$\\{d([+-]\\d+)\\}")
					.matcher(new String(read(AppServer.class.getResourceAsStream("seed.json")), "UTF-8"));
			StringBuffer seed = new StringBuffer();
			while (date.find()) {
				date.appendReplacement(seed, day(Integer.parseInt(date.group(1))));
			}
			db = new JSONObject(date.appendTail(seed).toString());
		} catch (Exception e) {
			throw new IllegalStateException("seed.json", e);
		}
	}

	private void soap(HttpExchange exchange) throws IOException {
		String answer;
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setNamespaceAware(true);
			Element envelope = factory.newDocumentBuilder().parse(exchange.getRequestBody()).getDocumentElement();
			Element operation = firstElement(envelope.getElementsByTagNameNS(ENV, "Body").item(0));
			Map<String, String> params = new HashMap<String, String>();
			for (Node n = operation.getFirstChild(); n != null; n = n.getNextSibling()) {
				if (n instanceof Element) {
					params.put(n.getLocalName(), n.getTextContent());
				}
			}
			Method method = Operations.class.getMethod(operation.getLocalName(), Map.class);
			synchronized (this) {
				answer = String.valueOf(method.invoke(new Operations(this), params));
			}
		} catch (InvocationTargetException e) {
			e.getCause().printStackTrace();
			answer = "0";
		} catch (Exception e) {
			e.printStackTrace();
			answer = "0";
		}
		String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><soap:Envelope xmlns:soap=\"" + ENV + "\"><soap:Body>"
				+ "<ns2:response xmlns:ns2=\"http://service.app.example/\"><return>"
				+ answer.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
				+ "</return></ns2:response></soap:Body></soap:Envelope>";
		send(exchange, 200, "text/xml;charset=utf-8", xml.getBytes("UTF-8"));
	}

	/** version.json with this server's address, else an image by its file name, whatever folder the app names. */
	private void file(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		if (path.equals("/version.json")) {
			String version = new String(read(AppServer.class.getResourceAsStream("version.json")), "UTF-8");
			version = version.replace("${server}", url());
			send(exchange, 200, "application/json;charset=utf-8", version.getBytes("UTF-8"));
			return;
		}
		byte[] image = image(path.substring(path.lastIndexOf('/') + 1));
		if (image == null) {
			send(exchange, 404, "text/plain", new byte[0]);
		} else {
			send(exchange, 200, path.endsWith(".png") ? "image/png" : "image/jpeg", image);
		}
	}

	/** An uploaded head image or a file under img/, or null. */
	synchronized byte[] image(String name) throws IOException {
		JSONObject upload = find("headimgs", "name", name);
		if (upload != null) {
			return Base64.getMimeDecoder().decode(upload.optString("data"));
		}
		InputStream in = name.isEmpty() ? null : AppServer.class.getResourceAsStream("img/" + name);
		return in == null ? null : read(in);
	}

	private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	private static Element firstElement(Node parent) {
		Node n = parent.getFirstChild();
		while (!(n instanceof Element)) {
			n = n.getNextSibling();
		}
		return (Element) n;
	}

	private static byte[] read(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		for (int n; (n = in.read(buffer)) > 0;) {
			out.write(buffer, 0, n);
		}
		in.close();
		return out.toByteArray();
	}

	/** The code last texted to the phone by getIdentifyCode, as its owner reads it; null when none. */
	public synchronized String sentCode(String phone) {
		JSONArray codes = table("codes");
		for (int i = codes.length() - 1; i >= 0; i--) {
			if (codes.optJSONObject(i).optString("phone").equals(phone)) {
				return codes.optJSONObject(i).optString("code");
			}
		}
		return null;
	}

	// ---- table access for the operations (tests read the tables too) ----

	public JSONArray table(String name) {
		JSONArray rows = db.optJSONArray(name);
		if (rows == null) {
			rows = new JSONArray();
			try {
				db.put(name, rows);
			} catch (JSONException e) {
				throw new IllegalStateException(e);
			}
		}
		return rows;
	}

	/** The first row of the table whose key holds the value (compared as text), or null. */
	JSONObject find(String name, String key, String value) {
		JSONArray rows = table(name);
		for (int i = 0; i < rows.length(); i++) {
			JSONObject row = rows.optJSONObject(i);
			if (row.optString(key).equals(value)) {
				return row;
			}
		}
		return null;
	}

	/** Adds the row under a new id kept in idKey (one more than the largest) and returns that id. */
	String insert(String name, String idKey, JSONObject row) throws JSONException {
		JSONArray rows = table(name);
		long max = 0;
		for (int i = 0; i < rows.length(); i++) {
			max = Math.max(max, rows.getJSONObject(i).optLong(idKey));
		}
		String id = String.valueOf(max + 1);
		row.put(idKey, id);
		rows.put(row);
		return id;
	}

	/** The date that many days from today, yyyy-MM-dd. */
	static String day(int offset) {
		return LocalDate.now().plusDays(offset).toString();
	}

	String code() {
		return String.format("%06d", random.nextInt(1000000));
	}
}
