/*
 * Stands in for the low-code platform's server that this app talks to: the accounts host (sign-in
 * token, revoke, sign-in page), the creator host (mobile API, XML API, pages, files, images) and
 * the contacts host (profile photo), all on one plain JDK HTTP server at 127.0.0.1:<port>. It
 * answers every URL that the framework's ZCURL builds, in the formats that JSONParserKt and
 * XMLParserKt read (stubs/server/API.md), with its state in memory, seeded from
 * stubs/server/data.json (see Store).
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.io.StringWriter;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * Each request goes through handle, which merges the query string and any form-encoded body into
 * one map of repeated values, then calls route while holding the server's lock; reset, records and
 * issueToken take the same lock, so the Store is read and changed by one caller at a time. route
 * strips empty path parts, answers the open sign-in, portal and feedback paths first, then checks
 * the token before passing the rest to mobileApi, xmlApi, pivot, the widget and file answers, each
 * of which returns an Answer that handle writes out. Any RuntimeException or JSONException on the
 * way becomes a 500 JSON error. start returns only once the HTTP server has started, and its
 * worker threads are daemons, so they do not keep the JVM running.
 */
public final class StandInServer {

	private static final String JSON = "application/json; charset=UTF-8";
	private static final String XML = "text/xml; charset=UTF-8";
	private static final String HTML = "text/html; charset=UTF-8";
	private static final String RAW_ZC = "src/main/res/raw/zc";
	private static volatile StandInServer running;

	private final HttpServer http;
	private final ExecutorService pool;
	private final String seed;
	private Store store;

	/** One answer: status, content type, body and extra headers. */
	private static final class Answer {
		final int status;
		final String type;
		final byte[] body;
		final Map<String, String> headers = new LinkedHashMap<>();

		Answer(int status, String type, byte[] body) {
			this.status = status;
			this.type = type;
			this.body = body;
		}

		Answer(int status, String type, String body) {
			this(status, type, body.getBytes(StandardCharsets.UTF_8));
		}
	}

	private StandInServer(int port) throws IOException, JSONException {
		seed = readSeed();
		store = new Store(seed, seedFiles());
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		pool = Executors.newCachedThreadPool(task -> {
			Thread thread = new Thread(task, "stand-in-server");
			thread.setDaemon(true);
			return thread;
		});
		http.setExecutor(pool);
		http.createContext("/", this::handle);
	}

	/** Starts the server on 127.0.0.1:port (0 picks a free port); its threads are daemons. */
	public static StandInServer start(int port) {
		try {
			StandInServer server = new StandInServer(port);
			// The dispatcher thread takes the daemon state of the thread that starts it.
			Thread starter = new Thread(server.http::start);
			starter.setDaemon(true);
			starter.start();
			starter.join();
			running = server;
			return server;
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		} catch (JSONException e) {
			throw new IllegalStateException("Bad seed data", e);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
			throw new IllegalStateException(e);
		}
	}

	/** Starts the server on the port of CreatorURL in src/main/res/raw/zc unless that port is taken already. */
	public static void startForApp() {
		int port = portFromRawZc();
		try (Socket socket = new Socket()) {
			socket.connect(new InetSocketAddress("127.0.0.1", port), 300);
			return;
		} catch (IOException free) {
			start(port);
		}
	}

	public static void main(String[] args) throws InterruptedException {
		StandInServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : portFromRawZc());
		System.out.println("Stand-in server listening on http://127.0.0.1:" + server.port() + " (Ctrl-C stops it)");
		Thread.currentThread().join();
	}

	/** The server this JVM started last, or null. */
	public static StandInServer running() {
		return running;
	}

	public void stop() {
		http.stop(0);
		pool.shutdownNow();
		if (running == this) {
			running = null;
		}
	}

	public int port() {
		return http.getAddress().getPort();
	}

	/** Back to the seed data; issued tokens are forgotten too. */
	public synchronized void reset() {
		try {
			store = new Store(seed, seedFiles());
		} catch (JSONException e) {
			throw new IllegalStateException("Bad seed data", e);
		}
	}

	/** The stored records of a form, each as a map of "id" and the field values (String, or List for multi-choice). */
	public synchronized List<Map<String, Object>> records(String appLinkName, String formLinkName) {
		List<Map<String, Object>> list = new ArrayList<>();
		List<Store.Rec> recs = store.records.get(appLinkName + "/" + formLinkName);
		for (Store.Rec rec : recs != null ? recs : new ArrayList<Store.Rec>()) {
			Map<String, Object> map = new LinkedHashMap<>();
			map.put("id", rec.id);
			map.putAll(rec.values);
			list.add(map);
		}
		return list;
	}

	/** A token the server accepts, as the token endpoint would issue it. */
	public synchronized String issueToken() {
		byte[] bytes = new byte[16];
		new SecureRandom().nextBytes(bytes);
		StringBuilder token = new StringBuilder("1000.");
		for (byte b : bytes) {
			token.append(String.format("%02x", b));
		}
		store.tokens.add(token.toString());
		return token.toString();
	}

	private static int portFromRawZc() {
		Properties properties = new Properties();
		try (InputStream in = new FileInputStream(RAW_ZC)) {
			properties.load(in);
		} catch (IOException e) {
			throw new UncheckedIOException("Cannot read " + RAW_ZC, e);
		}
		String host = properties.getProperty("CreatorURL", "").trim();
		return Integer.parseInt(host.substring(host.lastIndexOf(':') + 1).replaceAll("[^0-9].*$", ""));
	}

	/** The seed's files: the folder "files" beside the seed data. */
	private static File seedFiles() {
		return new File(seedFile().getAbsoluteFile().getParentFile(), "files");
	}

	private static File seedFile() {
		String path = System.getProperty("standin.data");
		return new File(path != null ? path : "stubs/server/data.json");
	}

	private static String readSeed() throws IOException {
		File file = seedFile();
		if (file.isFile()) {
			return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
		}
		try (InputStream in = StandInServer.class.getResourceAsStream("/data.json")) {
			if (in == null) {
				throw new IOException("No seed data: " + file.getAbsolutePath());
			}
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	// HTTP

	private void handle(HttpExchange exchange) throws IOException {
		Answer answer;
		try {
			Map<String, List<String>> params = new LinkedHashMap<>();
			parseForm(exchange.getRequestURI().getRawQuery(), params);
			String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
			byte[] body = exchange.getRequestBody().readAllBytes();
			if (contentType == null || contentType.startsWith("application/x-www-form-urlencoded")) {
				parseForm(new String(body, StandardCharsets.UTF_8), params);
			}
			synchronized (this) {
				answer = route(exchange.getRequestMethod(), exchange.getRequestURI().getPath(), params, exchange.getRequestHeaders().getFirst("Authorization"));
			}
		} catch (RuntimeException | JSONException e) {
			e.printStackTrace();
			answer = new Answer(500, JSON, "{\"status\":\"error\",\"message\":\"Stand-in server error\"}");
		}
		exchange.getResponseHeaders().set("Content-Type", answer.type);
		answer.headers.forEach((name, value) -> exchange.getResponseHeaders().add(name, value));
		exchange.sendResponseHeaders(answer.status, answer.body.length == 0 ? -1 : answer.body.length);
		if (answer.body.length > 0) {
			exchange.getResponseBody().write(answer.body);
		}
		exchange.close();
	}

	/** Adds name=value pairs of a query string or form body, keeping repeated names. */
	private static void parseForm(String text, Map<String, List<String>> params) {
		if (text == null || text.isEmpty()) {
			return;
		}
		for (String pair : text.split("&")) {
			if (pair.isEmpty()) {
				continue;
			}
			int eq = pair.indexOf('=');
			String name = decode(eq < 0 ? pair : pair.substring(0, eq));
			params.computeIfAbsent(name, k -> new ArrayList<>()).add(eq < 0 ? "" : decode(pair.substring(eq + 1)));
		}
	}

	private static String decode(String text) {
		try {
			return URLDecoder.decode(text, "UTF-8");
		} catch (IllegalArgumentException | IOException e) {
			return text;
		}
	}

	// Routing

	private Answer route(String method, String path, Map<String, List<String>> params, String authorization) throws JSONException {
		String[] s = Arrays.stream(path.split("/")).filter(part -> !part.isEmpty()).toArray(String[]::new);
		String p = String.join("/", s);
		// Open to everybody: signing in, the customer portal before sign-in, and feedback (also sent
		// after a failed sign-in).
		switch (p) {
			case "oauth/v2/token":
				return token(params);
			case "oauth/v2/token/revoke":
				store.tokens.remove(Store.first(params, "token"));
				return json(Store.ok("Token revoked"));
			case "signin":
				return html("Sign in", "<p>Sign in to " + esc(String.valueOf(Store.first(params, "servicename"))) + " with the app's sign-in dialog.</p>");
			case "apiauthtoken/delete":
				store.tokens.remove(Store.first(params, "authtoken"));
				return new Answer(200, "text/plain; charset=UTF-8", "RESULT=TRUE");
			case "mobileapi/v2/portal/details":
				return portalDetails(params);
			case "mobileapi/v2/portal/signup":
				return portalSignUp(params);
			case "mobileapi/v2/feedback":
				return json(store.addFeedback(params));
			default:
				break;
		}
		if (s.length == 3 && s[0].equals("portal")) {
			return portalPage(method, s[1], s[2], params);
		}
		if (p.endsWith("api/automation/authtoken")) {
			boolean known = store.user.getString("loginName").equals(Store.first(params, "username"));
			return new Answer(200, "text/plain; charset=UTF-8", known ? issueToken() : "INVALID_USER");
		}
		boolean webOrImage = (p.equals("file/photo") || p.equals("upgrade") || (s.length == 4 && (s[2].equals("pivot") || s[2].equals("widget")))
				|| p.endsWith("/download") || p.endsWith("/pageImage") || isImagePath(p));
		if (!authorized(authorization, webOrImage)) {
			return p.startsWith("api/xml/") ? xml("<response><message>INVALID_OAUTHTOKEN</message></response>", 401)
					: new Answer(401, JSON, new JSONObject().put("message", "INVALID_OAUTHTOKEN").toString());
		}
		if (p.equals("file/photo")) {
			String id = Store.first(params, "ID");
			for (JSONObject u : Store.list(store.users)) {
				if ((id == null ? store.user.get("zuid") : id).toString().equals(u.get("zuid").toString()) && u.has("photo")) {
					return file(u.getString("photo"), store.seedFile(u.getString("photo")));
				}
			}
			return notFound(path + "?ID=" + id);
		}
		if (p.equals("upgrade")) {
			return html("Upgrade", "<p>You are on the Standard plan of the stand-in server. Nothing to upgrade here.</p>");
		}
		if (p.endsWith("/download") && s.length >= 5 && s[s.length - 3].equals("report")) {
			return download(s[s.length - 5], s[s.length - 4], s[s.length - 2], params);
		}
		if (p.endsWith("/pageImage") || isImagePath(p)) {
			String name = p.endsWith("/pageImage") ? String.valueOf(Store.first(params, "src")) : p;
			return file(name, store.seedFile(name));
		}
		if (p.equals("pushnotification.do")) {
			return pushNotification(params);
		}
		if (s.length >= 2 && s[0].equals("api") && s[1].equals("xml")) {
			return xmlApi(s, params);
		}
		if (s.length >= 2 && s[0].equals("mobileapi") && s[1].equals("v2")) {
			return mobileApi(Arrays.copyOfRange(s, 2, s.length), params);
		}
		if (s.length == 4 && s[2].equals("pivot")) {
			return pivot(s[0], s[1], s[3]);
		}
		if (s.length == 4 && s[2].equals("widget")) {
			JSONObject app = store.app(s[0], s[1]);
			JSONObject widget = app == null ? null : Store.named(app, "widgets", s[3]);
			return widget == null ? notFound(path) : new Answer(200, HTML, widget.getString("content"));
		}
		return notFound(path);
	}

	/** A known token, sent as "Zoho-oauthtoken <token>" or (customer portal) as is; web pages and images may come without one. */
	private boolean authorized(String authorization, boolean optional) throws JSONException {
		if (authorization == null || authorization.trim().isEmpty()) {
			return optional;
		}
		String token = authorization.trim();
		if (token.startsWith("Zoho-oauthtoken ")) {
			token = token.substring("Zoho-oauthtoken ".length()).trim();
		}
		return store.tokens.contains(token);
	}

	private Answer token(Map<String, List<String>> params) throws JSONException {
		String grantType = Store.first(params, "grant_type");
		String clientId = Store.first(params, "client_id");
		// Only a non-empty client_id is required and client_secret is never read, whereas Zoho's
		// accounts server refuses an unknown client or a wrong secret.
		if (clientId == null || clientId.isEmpty()) {
			return new Answer(400, JSON, new JSONObject().put("error", "invalid_client").toString());
		}
		if (!"client_credentials".equals(grantType)) {
			return new Answer(400, JSON, new JSONObject().put("error", "unsupported_grant_type").toString());
		}
		// expires_in says 3600, but a token issued here stays in the Store's token set until it is
		// revoked or reset is called, unlike Zoho access tokens, which stop working after an hour.
		return json(new JSONObject().put("access_token", issueToken()).put("token_type", "Bearer").put("expires_in", 3600)
				.put("scope", String.valueOf(Store.first(params, "scope"))));
	}

	private Answer xmlApi(String[] s, Map<String, List<String>> params) throws JSONException {
		if (s.length == 4 && s[2].equals("user") && s[3].equals("details")) {
			JSONObject u = store.user;
			return xml("<response><result><zuid>" + u.get("zuid") + "</zuid><loginname>" + esc(u.getString("loginName")) + "</loginname><displayname>"
					+ esc(u.getString("displayName")) + "</displayname><fullname>" + esc(u.optString("fullName")) + "</fullname><emails><email>"
					+ esc(u.getString("email")) + "</email></emails><country>" + esc(u.optString("country")) + "</country><language>"
					+ esc(u.optString("language")) + "</language><timezone>" + esc(u.optString("timezone")) + "</timezone><gallerypermission>"
					+ u.optBoolean("galleryPermission") + "</gallerypermission></result></response>", 200);
		}
		JSONObject app = s.length == 5 ? store.app(s[2], s[3]) : null;
		if (app == null) {
			return xml("<response><message>No such application</message></response>", 200);
		}
		if (s[4].equals("sections")) {
			StringBuilder xml = new StringBuilder("<Response>");
			if (app.has("themeColor")) {
				xml.append("<Theme>").append(app.getInt("themeColor")).append("</Theme>");
			}
			if (app.has("sectionLayout")) {
				xml.append("<Section_Layout>").append(app.getInt("sectionLayout")).append("</Section_Layout>");
			}
			xml.append("<Sections>");
			int sequence = 0;
			for (JSONObject section : Store.list(app.optJSONArray("sections"))) {
				xml.append("<Section><Display_Name>").append(esc(section.optString("displayName"))).append("</Display_Name><Link_Name>")
						.append(esc(section.getString("linkName"))).append("</Link_Name><Components>");
				for (JSONObject c : Store.list(section.optJSONArray("components"))) {
					xml.append("<Component><Display_Name>").append(esc(c.optString("displayName"))).append("</Display_Name><Link_Name>")
							.append(esc(c.getString("linkName"))).append("</Link_Name><Type>").append(c.getString("type")).append("</Type><Is_Hidden>")
							.append(c.optBoolean("isHidden")).append("</Is_Hidden><notification>").append(c.optBoolean("notification"))
							.append("</notification><Sequence>").append(++sequence).append("</Sequence></Component>");
				}
				xml.append("</Components></Section>");
			}
			return xml(xml.append("</Sections></Response>").toString(), 200);
		}
		if (s[4].equals("editaccess")) {
			store.editAccess.add(s[2] + "/" + s[3]);
			return xml("<response><result><status>success</status><message>Edit access enabled for " + esc(app.optString("appName")) + "</message></result></response>", 200);
		}
		return xml("<response><message>Unknown request</message></response>", 404);
	}

	private Answer mobileApi(String[] s, Map<String, List<String>> params) throws JSONException {
		String p = String.join("/", s);
		switch (p) {
			case "apps/list": {
				JSONArray list = new JSONArray();
				for (JSONObject app : store.apps) {
					list.put(appJson(app));
				}
				return json(new JSONObject().put("applications", list));
			}
			case "bookings/app": {
				for (JSONObject app : store.apps) {
					if (app.optBoolean("bookings")) {
						return json(new JSONObject().put("application", appJson(app)));
					}
				}
				return json(Store.error("No bookings application"));
			}
			case "notifications/list": {
				JSONArray list = new JSONArray();
				if (store.user.get("zuid").toString().equals(Store.first(params, "zuid"))) {
					list = store.notifications;
				}
				return json(new JSONObject().put("notifications", list));
			}
			case "geocode":
				return json(store.geocode(Store.first(params, "address"), Store.intParam(params, "limit", 10)));
			case "notifications/record": {
				String refId = String.valueOf(Store.first(params, "refid"));
				JSONObject notification = store.notification(refId.split(",")[0]);
				if (notification == null) {
					return json(Store.error("No such notification"));
				}
				notification.put("read", true);
				return json(new JSONObject().put("notification", notification));
			}
			default:
				break;
		}
		if (s.length >= 3 && s[0].equals("platform")) {
			if (!store.user.getString("loginName").equals(s[1])) {
				return json(Store.error("No such user " + s[1]));
			}
			if (s.length == 3 && s[2].equals("install")) {
				String appLink = Store.first(params, "appLinkName");
				for (JSONObject template : Store.list(store.gallery)) {
					if (template.getString("appLinkName").equals(appLink)) {
						String taskId = "T-" + store.nextNumber++;
						store.installTasks.put(taskId, appLink);
						return json(new JSONObject().put("taskId", taskId));
					}
				}
				return json(Store.error("No gallery application " + appLink));
			}
			if (s.length == 4 && s[3].equals("isinstalled")) {
				return json(store.installGalleryApp(s[2]));
			}
		}
		JSONObject app = s.length >= 3 ? store.app(s[0], s[1]) : null;
		if (app == null) {
			return json(Store.error("No such application or request: " + p), 404);
		}
		String[] r = Arrays.copyOfRange(s, 2, s.length);
		String kind = r[0];
		if (r.length == 1 && kind.equals("sections")) {
			JSONObject answer = new JSONObject().put("sections", app.optJSONArray("sections"));
			if (app.has("themeColor")) {
				answer.put("theme", app.getInt("themeColor"));
			}
			if (app.has("sectionLayout")) {
				answer.put("sectionLayout", app.getInt("sectionLayout"));
			}
			return json(answer);
		}
		if (r.length == 2 && kind.equals("notifications") && r[1].equals("components")) {
			boolean enable = "enable".equalsIgnoreCase(Store.first(params, "action"));
			JSONObject result = new JSONObject();
			for (String name : String.valueOf(Store.first(params, "components")).split(",")) {
				JSONObject component = Store.component(app, name.trim());
				if (component != null) {
					component.put("notification", enable);
					result.put(name.trim(), true);
				}
			}
			return json(new JSONObject().put("status", "success").put("components", result));
		}
		if (r.length == 1 && kind.equals("approvals")) {
			return json(store.approvals(app, Store.first(params, "status"), Store.first(params, "search"), Store.intParam(params, "page", 1), Store.intParam(params, "limit", 20)));
		}
		if (kind.equals("form") && r.length >= 3) {
			return form(app, r, params);
		}
		if (kind.equals("report") && r.length >= 3) {
			return report(app, r, params);
		}
		if (kind.equals("page") && r.length >= 3) {
			return page(app, r, params);
		}
		if (kind.equals("html") && r.length == 2) {
			JSONObject view = Store.named(app, "htmlViews", r[1]);
			return view == null ? json(Store.error("No HTML view " + r[1])) : json(new JSONObject().put("html", view));
		}
		return json(Store.error("No such request: " + p), 404);
	}

	private Answer form(JSONObject app, String[] r, Map<String, List<String>> params) throws JSONException {
		JSONObject form = Store.named(app, "forms", r[1]);
		if (form == null) {
			return json(Store.error("No form " + r[1]));
		}
		if (r.length == 3 && r[2].equals("meta")) {
			return json(store.formMeta(app, form));
		}
		if (r.length == 4 && r[2].equals("record") && r[3].equals("add")) {
			return json(store.addRecord(app, form, params));
		}
		if (r.length == 5 && r[2].equals("field") && r[4].equals("upload")) {
			return json(store.upload(form, r[3], Store.first(params, "fileName"), Store.first(params, "content")));
		}
		if (r.length == 5 && r[2].equals("field") && r[4].equals("choices")) {
			JSONObject field = Store.named(form, "fields", r[3]);
			if (field == null) {
				return json(Store.error("No field " + r[3]));
			}
			JSONArray all = store.lookupChoices(app, field, Store.first(params, "search"));
			JSONArray page = new JSONArray();
			int from = Math.max(1, Store.intParam(params, "fromIndex", 1));
			for (int i = from - 1; i < all.length() && i < from - 1 + 50; i++) {
				page.put(all.get(i));
			}
			return json(new JSONObject().put("choices", page));
		}
		if (r.length == 4 && r[2].equals("button")) {
			JSONObject button = Store.named(form, "buttons", r[3]);
			return json(button != null && button.has("message") ? Store.ok(button.getString("message")) : Store.error("No action for button " + r[3]));
		}
		if (r.length >= 5 && r[2].equals("record") && r[4].equals("approval")) {
			long recordId = Long.parseLong(r[3]);
			Store.Rec rec = store.record(app, form.getString("linkName"), recordId);
			JSONObject task = store.approvalTask(app, form.getString("linkName"), recordId, r.length == 5 ? Store.first(params, "approvalId") : null);
			if (rec == null || task == null) {
				return json(Store.error("No approval for record " + recordId));
			}
			if (r.length == 5) {
				JSONArray fields = new JSONArray();
				List<JSONObject> columns = new ArrayList<>();
				for (JSONObject field : Store.list(form.getJSONArray("fields"))) {
					if (!field.optString("type").equals("SUB_FORM")) {
						fields.put(store.fieldJson(app, field));
						columns.add(field);
					}
				}
				return json(new JSONObject().put("fields", fields).put("record", store.recordJson(app, rec, columns)));
			}
			String status = r[5].equalsIgnoreCase("approve") ? "approved" : r[5].equalsIgnoreCase("reject") ? "rejected" : null;
			if (status == null) {
				return json(Store.error("Unknown approval action " + r[5]));
			}
			task.put("status", status).put("comment", String.valueOf(Store.first(params, "comment")));
			return json(Store.ok("Record " + status));
		}
		return json(Store.error("No such form request"), 404);
	}

	private Answer report(JSONObject app, String[] r, Map<String, List<String>> params) throws JSONException {
		JSONObject report = Store.named(app, "reports", r[1]);
		if (report == null) {
			return json(Store.error("No report " + r[1]));
		}
		String action = r[2];
		if (r.length == 3) {
			switch (action) {
				case "records":
					return json(store.report(app, report, params));
				case "aggregate":
					return json(store.aggregates(app, report, params));
				case "save":
					return json(store.saveReport(app, report, params));
				case "mentionusers":
					return json(store.mentionUsers(Store.first(params, "search")));
				default:
					break;
			}
		}
		if (r.length == 4 && action.equals("record") && r[3].equals("delete")) {
			return json(store.deleteRecords(app, report, Store.first(params, "ids")));
		}
		if (r.length >= 5 && action.equals("record")) {
			long recordId;
			try {
				recordId = Long.parseLong(r[3]);
			} catch (NumberFormatException e) {
				return json(Store.error("Bad record id " + r[3]));
			}
			if (r.length == 5 && r[4].equals("update")) {
				return json(store.updateRecord(app, report, recordId, params));
			}
			if (store.record(app, report.getString("baseForm"), recordId) == null) {
				return json(Store.error("No record with id " + recordId));
			}
			if (r.length == 5 && r[4].equals("comments")) {
				return json(store.comments(app, recordId, longParam(params, "parentId", -1), Store.intParam(params, "fromIndex", 1)));
			}
			if (r.length == 6 && r[4].equals("comments") && r[5].equals("add")) {
				if (report.optBoolean("readOnlyComments")) {
					return json(Store.error("Comments of this report are read only"));
				}
				return json(store.addComment(app, recordId, longParam(params, "parentId", -1), Store.first(params, "content")));
			}
			if (r.length == 7 && r[4].equals("comments") && r[6].equals("delete")) {
				return json(store.deleteComment(app, recordId, Long.parseLong(r[5])));
			}
		}
		return json(Store.error("No such report request"), 404);
	}

	private Answer page(JSONObject app, String[] r, Map<String, List<String>> params) throws JSONException {
		JSONObject page = Store.named(app, "pages", r[1]);
		if (page == null) {
			return json(Store.error("No page " + r[1]));
		}
		if (r.length == 3 && r[2].equals("zml")) {
			String elements = Store.first(params, "elements");
			return new Answer(200, XML, elements == null ? page.getString("zml") : zmlElements(page.getString("zml"), Arrays.asList(elements.split(","))));
		}
		if (r.length == 3 && r[2].equals("data")) {
			JSONObject data = page.optJSONObject("data");
			JSONObject answer = new JSONObject();
			for (String id : String.valueOf(Store.first(params, "ids")).split(",")) {
				JSONArray rows = listRows(app, page.getString("zml"), id);
				if (rows != null) {
					answer.put(id, rows);
				} else if (data != null && data.has(id)) {
					answer.put(id, data.get(id));
				}
			}
			return json(answer);
		}
		if (r.length == 4 && r[2].equals("function")) {
			for (JSONObject function : Store.list(page.optJSONArray("functions"))) {
				if (function.getString("id").equals(r[3]) || function.optString("name").equals(r[3])) {
					int count = store.functionCalls.merge(function.getString("id"), 1, Integer::sum);
					String message = function.getString("message").replace("{count}", String.valueOf(count));
					return json(Store.ok(message).put("infoMessages", new JSONArray().put(message)));
				}
			}
			return json(Store.error("No function " + r[3] + " on page " + r[1]));
		}
		return json(Store.error("No such page request"), 404);
	}

	/**
	 * The rows of the page's list of that id from the stored records of the report its Report
	 * action names: each row holds, for each element of the list's layout whose id is a column of
	 * the report, the record's value of that column. Null when the markup has no such list.
	 */
	private JSONArray listRows(JSONObject app, String zml, String listId) throws JSONException {
		Element list = null;
		try {
			NodeList lists = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(new StringReader(zml))).getElementsByTagName("list");
			for (int i = 0; i < lists.getLength(); i++) {
				if (((Element) lists.item(i)).getAttribute("id").equals(listId)) {
					list = (Element) lists.item(i);
				}
			}
		} catch (Exception e) {
			throw new IllegalStateException("Bad page markup", e);
		}
		Element tap = null;
		for (org.w3c.dom.Node child = list == null ? null : list.getFirstChild(); child != null; child = child.getNextSibling()) {
			if (child.getNodeName().equals("action") && ((Element) child).getElementsByTagName("ontap").getLength() > 0) {
				tap = (Element) ((Element) child).getElementsByTagName("ontap").item(0);
			}
		}
		JSONObject report = tap == null || !tap.getAttribute("action").equals("Report") ? null : Store.named(app, "reports", tap.getAttribute("linkName"));
		if (report == null || list.getElementsByTagName("layout").getLength() == 0) {
			return null;
		}
		NodeList elements = ((Element) list.getElementsByTagName("layout").item(0)).getElementsByTagName("*");
		JSONArray rows = new JSONArray();
		for (Store.Rec rec : store.records(app, report.getString("baseForm"))) {
			JSONObject row = new JSONObject();
			for (JSONObject column : store.columns(app, report)) {
				for (int i = 0; i < elements.getLength(); i++) {
					String id = ((Element) elements.item(i)).getAttribute("id");
					if (id.equals(column.getString("linkName"))) {
						row.put(id, store.displayText(app, column, rec.values.get(id)));
					}
				}
			}
			rows.put(row);
		}
		return rows;
	}

	/** The elements with the given ids, copied out of the page markup, inside its root element. */
	private static String zmlElements(String zml, List<String> ids) throws JSONException {
		try {
			org.w3c.dom.Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(new StringReader(zml)));
			Transformer transformer = TransformerFactory.newInstance().newTransformer();
			transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
			StringWriter out = new StringWriter();
			String root = doc.getDocumentElement().getTagName();
			out.write("<" + root + ">");
			NodeList all = doc.getElementsByTagName("*");
			for (int i = 0; i < all.getLength(); i++) {
				Element element = (Element) all.item(i);
				if (ids.contains(element.getAttribute("id"))) {
					transformer.transform(new DOMSource(element), new StreamResult(out));
				}
			}
			out.write("</" + root + ">");
			return out.toString();
		} catch (Exception e) {
			throw new IllegalStateException("Bad page markup", e);
		}
	}

	private Answer pushNotification(Map<String, List<String>> params) throws JSONException {
		String action = String.valueOf(Store.first(params, "zcaction"));
		if (action.equals("install")) {
			return json(new JSONObject().put("installId", "INS-" + store.nextNumber++));
		}
		String installId = Store.first(params, "insid");
		if (installId == null || installId.isEmpty()) {
			return json(Store.error("insid is missing"));
		}
		store.pushRegistrations.put(installId, action);
		return json(new JSONObject().put("status", "success"));
	}

	private Answer portalDetails(Map<String, List<String>> params) throws JSONException {
		String appLink = Store.first(params, "appLinkName");
		JSONObject portal = store.portal;
		if (portal == null || (appLink != null && !appLink.isEmpty() && !appLink.equals(portal.getString("appLinkName")))) {
			return json(Store.error("Portal Id or Domain Name is not valid."));
		}
		JSONObject details = new JSONObject(portal.toString());
		details.remove("users");
		details.put("portalUrl", "127.0.0.1:" + port());
		return json(Store.ok("").put("portal", details));
	}

	private Answer portalSignUp(Map<String, List<String>> params) throws JSONException {
		String name = Store.first(params, "name");
		String email = Store.first(params, "email");
		if (store.portal == null || !store.portal.optBoolean("selfSignUp")) {
			return json(Store.error("Sign up is not open for this portal"));
		}
		if (name == null || name.trim().isEmpty() || email == null || !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
			return json(Store.error("Enter your name and a valid email"));
		}
		store.portalSignUps.add(new JSONObject().put("name", name).put("email", email));
		return json(Store.ok("Check your mail to finish signing up."));
	}

	/** The portal's sign-in and forgot-password pages; a good sign-in sets the IAMAUTHTOKEN cookie. */
	private Answer portalPage(String method, String appLink, String page, Map<String, List<String>> params) throws JSONException {
		String email = Store.first(params, "email");
		if (page.equals("login")) {
			if (method.equals("POST")) {
				for (JSONObject u : Store.list(store.portal == null ? null : store.portal.optJSONArray("users"))) {
					if (u.getString("email").equalsIgnoreCase(String.valueOf(email)) && u.getString("password").equals(Store.first(params, "password"))) {
						String token = issueToken();
						Answer answer = html("Signed in", "<p>Welcome, " + esc(u.optString("name")) + ".</p>");
						answer.headers.put("Set-Cookie", "IAMAUTHTOKEN=" + token + "; Path=/");
						return answer;
					}
				}
			}
			return html("Sign in to " + esc(appLink), (method.equals("POST") ? "<p>Wrong email or password.</p>" : "")
					+ "<form method='post'><input name='email' type='email' placeholder='Email'/><input name='password' type='password' placeholder='Password'/>"
					+ "<button type='submit'>Sign in</button></form>");
		}
		if (page.equals("forgotpassword")) {
			return html("Forgot password", method.equals("POST") ? "<p>If " + esc(String.valueOf(email)) + " is registered, a mail to reset the password is on its way.</p>"
					: "<form method='post'><input name='email' type='email' placeholder='Email'/><button type='submit'>Send</button></form>");
		}
		return notFound("/portal/" + appLink + "/" + page);
	}

	/** A pivot of the report: its records counted by the first single-choice column. */
	private Answer pivot(String owner, String appLink, String reportLink) throws JSONException {
		JSONObject app = store.app(owner, appLink);
		JSONObject report = app == null ? null : Store.named(app, "reports", reportLink);
		if (report == null) {
			return notFound("/" + owner + "/" + appLink + "/pivot/" + reportLink);
		}
		JSONObject by = null;
		for (JSONObject column : store.columns(app, report)) {
			String type = column.optString("type");
			if (by == null && (type.equals("DROPDOWN") || type.equals("RADIO"))) {
				by = column;
			}
		}
		Map<String, Integer> counts = new TreeMap<>();
		for (Store.Rec rec : store.records(app, report.getString("baseForm"))) {
			counts.merge(by == null ? "All" : store.displayText(app, by, rec.values.get(by.getString("linkName"))), 1, Integer::sum);
		}
		StringBuilder table = new StringBuilder("<table border='1'><tr><th>" + esc(by == null ? "" : by.optString("displayName")) + "</th><th>Records</th></tr>");
		counts.forEach((value, count) -> table.append("<tr><td>").append(esc(value)).append("</td><td>").append(count).append("</td></tr>"));
		return html(report.optString("displayName", reportLink), table.append("</table>").toString());
	}

	/** The file of a record of the report, named by the last part of filepath, in the media field fieldName. */
	private Answer download(String owner, String appLink, String reportLink, Map<String, List<String>> params) throws JSONException {
		String filePath = String.valueOf(Store.first(params, "filepath"));
		String name = filePath.substring(filePath.lastIndexOf('/') + 1);
		JSONObject app = store.app(owner, appLink);
		JSONObject report = app == null ? null : Store.named(app, "reports", reportLink);
		return file(name, report == null ? null : store.recordFile(app, report, String.valueOf(Store.first(params, "fieldName")), name));
	}

	/** A file's bytes, typed by its name; 404 when there are none. */
	private static Answer file(String path, byte[] bytes) throws JSONException {
		String name = path.substring(path.lastIndexOf('/') + 1);
		if (bytes == null) {
			return notFound(path);
		}
		String type = URLConnection.guessContentTypeFromName(name);
		Answer answer = new Answer(200, type != null ? type : "application/octet-stream", bytes);
		answer.headers.put("Content-Disposition", "attachment; filename=\"" + name.replaceAll("[^A-Za-z0-9_.-]", "_") + "\"");
		return answer;
	}

	private static JSONObject appJson(JSONObject app) throws JSONException {
		JSONObject json = new JSONObject();
		for (String key : new String[]{"appName", "appLinkName", "appOwner", "isPublic", "createdTime", "themeColor", "category", "isOfflineSupported"}) {
			if (app.has(key)) {
				json.put(key, app.get(key));
			}
		}
		return json;
	}

	// Answers

	private static boolean isImagePath(String path) {
		return path.toLowerCase(Locale.ROOT).matches(".*\\.(png|jpe?g|gif|bmp|webp)$");
	}

	private static Answer json(JSONObject body) {
		return json(body, 200);
	}

	private static Answer json(JSONObject body, int status) {
		return new Answer(status, JSON, body.toString());
	}

	private static Answer xml(String body, int status) {
		return new Answer(status, XML, body);
	}

	private static Answer html(String title, String body) {
		return new Answer(200, HTML, "<html><head><title>" + esc(title) + "</title></head><body><h3>" + esc(title) + "</h3>" + body + "</body></html>");
	}

	private static Answer notFound(String path) throws JSONException {
		return new Answer(404, JSON, Store.error("Not found: " + path).toString());
	}

	private static long longParam(Map<String, List<String>> params, String name, long fallback) {
		try {
			return Long.parseLong(Store.first(params, name).trim());
		} catch (RuntimeException e) {
			return fallback;
		}
	}

	private static String esc(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&#39;");
	}
}
