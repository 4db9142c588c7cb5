/*
 * Stand-in for the shop's HTTP API, which cannot be had here. A loopback server that answers
 * <site>api/app.php?act=... (GET or POST) from the data in stubs/shop-data.json, loaded at start
 * and changed in memory by the acts that write, and serves the pictures and pages its replies
 * name (see Pages). Tests start it themselves; run main() to start it alone.
 */
package shopstub;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ShopServer {

	/** One act of the API: its answer to a request, a String sent as it is or an object as JSON. */
	public interface Act {
		Object answer(Request r) throws Exception;
	}

	/** A request's arguments, from the query and a urlencoded body; body holds the raw body. */
	public static class Request {
		public final Map<String, String> params = new HashMap<String, String>();
		public String contentType = "";
		public byte[] body = new byte[0];

		/** The argument's value, "" when it was not sent. */
		public String get(String name) {
			String v = params.get(name);
			return v == null ? "" : v;
		}

		public int getInt(String name, int otherwise) {
			try {
				return Integer.parseInt(get(name).trim());
			} catch (NumberFormatException e) {
				return otherwise;
			}
		}
	}

	public static final File DATA = new File("stubs/shop-data.json");

	private final Map<String, Act> acts = new HashMap<String, Act>();
	/** Acts that answer with an error, as a failed request */
	private final Set<String> failing = new HashSet<String>();
	private final HttpServer server;
	/** The app's "site" setting, under which the replies give full addresses */
	private final String site = site();
	private JSONObject data;

	public ShopServer(int port) throws IOException {
		reset();
		GoodsListActs.register(this);
		AccountActs.register(this);
		GoodsActs.register(this);
		CheckoutActs.register(this);
		OrderActs.register(this);
		HomeActs.register(this);
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/api/app.php", this::handle);
		server.createContext("/", this::serve);
		server.start();
	}

	/** Starts on the port of the app's "site" setting. */
	public static void main(String[] args) throws IOException {
		new ShopServer(sitePort());
		System.out.println("shop stand-in on port " + sitePort());
	}

	/** The "site" string in the app's resources. */
	public static String site() throws IOException {
		String strings = new String(Files.readAllBytes(new File("src/main/res/values/strings.xml").toPath()),
				StandardCharsets.UTF_8);
		Matcher m = Pattern.compile("name=\"site\">([^<]*)<").matcher(strings);
		if (!m.find())
			throw new IOException("no site string");
		return m.group(1);
	}

	/** The port of the "site" string. */
	public static int sitePort() throws IOException {
		Matcher m = Pattern.compile(":(\\d+)/").matcher(site());
		if (!m.find())
			throw new IOException("no port in the site string");
		return Integer.parseInt(m.group(1));
	}

	/** The full address of a path on this server; an empty or missing one stays as it is. */
	public String address(String path) {
		return path == null || path.isEmpty() ? path : site + path;
	}

	/** Copies of the rows, with the paths under keys made full addresses. */
	public List<JSONObject> full(List<JSONObject> rows, String... keys) {
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject row : rows)
			out.add(full(row, keys));
		return out;
	}

	/** A copy of the row, with the paths under keys made full addresses. */
	public JSONObject full(JSONObject row, String... keys) {
		JSONObject o = (JSONObject) row.clone();
		for (String key : keys)
			o.put(key, address(o.getString(key)));
		return o;
	}

	/** Loads the data file again, dropping what the acts changed, and ends every fail. */
	public synchronized void reset() throws IOException {
		data = JSON.parseObject(new String(Files.readAllBytes(DATA.toPath()), StandardCharsets.UTF_8));
		failing.clear();
	}

	/** Makes the act fail (status 500), or answer again, until the next reset. */
	public synchronized void fail(String act, boolean fails) {
		if (fails)
			failing.add(act);
		else
			failing.remove(act);
	}

	public void stop() {
		server.stop(0);
	}

	public void act(String name, Act act) {
		acts.put(name, act);
	}

	/** A collection of the data, created empty when the file has none. */
	public synchronized JSONArray table(String name) {
		JSONArray t = data.getJSONArray(name);
		if (t == null) {
			t = new JSONArray();
			data.put(name, t);
		}
		return t;
	}

	/** The rows of a collection, as objects. */
	public List<JSONObject> rows(String name) {
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (Object o : table(name))
			rows.add((JSONObject) o);
		return rows;
	}

	/** The first row whose key holds value, or null. */
	public JSONObject find(String table, String key, String value) {
		for (JSONObject row : rows(table))
			if (value != null && value.equals(row.getString(key)))
				return row;
		return null;
	}

	/** The rows whose key holds value. */
	public List<JSONObject> where(String table, String key, String value) {
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (JSONObject row : rows(table))
			if (value != null && value.equals(row.getString(key)))
				found.add(row);
		return found;
	}

	/** One more than the highest numeric key in the collection, as text. */
	public String nextId(String table, String key) {
		int max = 0;
		for (JSONObject row : rows(table))
			max = Math.max(max, row.getIntValue(key));
		return String.valueOf(max + 1);
	}

	/** The page the request's page and pagesize ask for (page 1 and 10 rows when not sent). */
	public static <T> List<T> page(List<T> rows, Request r) {
		int page = Math.max(1, r.getInt("page", 1));
		int size = Math.max(1, r.getInt("pagesize", 10));
		int from = Math.min(rows.size(), (page - 1) * size);
		return new ArrayList<T>(rows.subList(from, Math.min(rows.size(), from + size)));
	}

	/**
	 * Sorts by a "field-asc" or "field-desc" argument, numerically where both values are numbers;
	 * an empty or unknown sort keeps the order.
	 */
	public static void sort(List<JSONObject> rows, String sort) {
		int dash = sort.lastIndexOf('-');
		if (dash <= 0)
			return;
		final String field = sort.substring(0, dash);
		Comparator<JSONObject> order = new Comparator<JSONObject>() {
			public int compare(JSONObject a, JSONObject b) {
				String x = a.getString(field), y = b.getString(field);
				if (x == null || y == null)
					return x == null ? (y == null ? 0 : -1) : 1;
				try {
					return Double.compare(Double.parseDouble(x), Double.parseDouble(y));
				} catch (NumberFormatException e) {
					return x.compareTo(y);
				}
			}
		};
		rows.sort(sort.endsWith("-desc") ? order.reversed() : order);
	}

	/** A reply of the ResultBean kind: status, error and message. */
	public static JSONObject result(int status, String message) {
		JSONObject o = new JSONObject();
		o.put("status", status);
		o.put("error", status == 0 ? 1 : 0);
		o.put("message", message);
		return o;
	}

	private void handle(HttpExchange ex) throws IOException {
		Request r = new Request();
		parse(ex.getRequestURI().getRawQuery(), r);
		InputStream in = ex.getRequestBody();
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		for (int n; (n = in.read(buf)) > 0;)
			body.write(buf, 0, n);
		r.body = body.toByteArray();
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		r.contentType = type == null ? "" : type;
		if (r.contentType.startsWith("application/x-www-form-urlencoded"))
			parse(new String(r.body, StandardCharsets.UTF_8), r);
		int code = 200;
		String reply;
		Act act = acts.get(r.get("act"));
		try {
			if (act == null) {
				code = 404;
				reply = JSON.toJSONString(result(0, "unknown act " + r.get("act")));
			} else {
				Object answer;
				synchronized (this) {
					if (failing.contains(r.get("act")))
						throw new IOException("failing");
					answer = act.answer(r);
				}
				reply = answer instanceof String ? (String) answer
						: JSON.toJSONString(answer, SerializerFeature.DisableCircularReferenceDetect);
			}
		} catch (Exception e) {
			code = 500;
			reply = JSON.toJSONString(result(0, String.valueOf(e)));
		}
		send(ex, code, "application/json; charset=utf-8", reply.getBytes(StandardCharsets.UTF_8));
	}

	/** Everything but the API: what Pages answers for the path, else 404. */
	private void serve(HttpExchange ex) throws IOException {
		Request r = new Request();
		parse(ex.getRequestURI().getRawQuery(), r);
		String path = ex.getRequestURI().getPath().substring(1);
		Object answer;
		synchronized (this) {
			answer = Pages.answer(this, path, r);
		}
		if (answer instanceof byte[])
			send(ex, 200, URLConnection.guessContentTypeFromName(path), (byte[]) answer);
		else
			send(ex, answer == null ? 404 : 200, "text/html; charset=utf-8",
					String.valueOf(answer == null ? "not found" : answer).getBytes(StandardCharsets.UTF_8));
	}

	private static void send(HttpExchange ex, int code, String type, byte[] out) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, out.length);
		OutputStream os = ex.getResponseBody();
		os.write(out);
		os.close();
	}

	private static void parse(String query, Request r) throws IOException {
		if (query == null || query.isEmpty())
			return;
		for (String pair : query.split("&")) {
			int eq = pair.indexOf('=');
			String k = eq < 0 ? pair : pair.substring(0, eq);
			String v = eq < 0 ? "" : pair.substring(eq + 1);
			r.params.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
		}
	}
}
