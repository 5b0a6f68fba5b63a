// Stands in for the app's web API (api.portal.example, www.service.example, www.company.example, partner. and
// m.company.example, www.microsite.example over TLS, the www.site-host.example pictures and www.app.example downloads):
// an HttpServer on port 80 and an HttpsServer on 443 (key store: -Dstub.keystore, password "changeit"),
// answering from the state in State. Host names reach it through -Djdk.net.hosts.file=stubs/api/hosts.
package stub.api;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.zip.GZIPOutputStream;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class ApiServer {
	private static boolean started;

	/** Binds ports 80 and 443 once; ports already bound (another class loader of this JVM started it) count as started. */
	public static synchronized void start() {
		if (started)
			return;
		try {
			HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
			HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
			https.setHttpsConfigurator(new HttpsConfigurator(ssl()));
			for (HttpServer s : new HttpServer[] { http, https }) {
				s.createContext("/", ApiServer::handle);
				s.setExecutor(Executors.newCachedThreadPool(r -> {
					Thread t = new Thread(r, "api-stub");
					t.setDaemon(true);
					return t;
				}));
				s.start();
			}
		} catch (BindException e) {
			// served already
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
		started = true;
	}

	public static void main(String[] args) throws InterruptedException {
		start();
		System.out.println("API stand-in on ports 80 and 443");
		Thread.currentThread().join();
	}

	private static SSLContext ssl() throws Exception {
		char[] pw = "changeit".toCharArray();
		KeyStore ks = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream(System.getProperty("stub.keystore", "target/stub-keystore.p12"))) {
			ks.load(in, pw);
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(ks, pw);
		SSLContext ctx = SSLContext.getInstance("TLS");
		ctx.init(kmf.getKeyManagers(), null, null);
		return ctx;
	}

	private static void handle(HttpExchange ex) throws IOException {
		int code = 200;
		Object out;
		try {
			Req r = new Req(ex);
			synchronized (State.class) {
				out = route(r);
			}
			if (out == null) {
				code = 404;
				out = "not found";
			}
		} catch (Fail f) {
			code = f.code;
			out = State.map("error", f.getMessage());
		} catch (Exception e) {
			code = 500;
			out = String.valueOf(e);
		}
		byte[] b;
		String type;
		if (out instanceof byte[]) {
			b = (byte[]) out;
			type = ex.getRequestURI().getPath().endsWith(".apk") ? "application/vnd.android.package-archive" : "image/png";
		} else {
			boolean json = out instanceof Map || out instanceof List;
			b = (json ? State.json(out) : out.toString()).getBytes(UTF_8);
			type = (json ? "application/json" : "text/plain") + "; charset=utf-8";
			if (String.valueOf(ex.getRequestHeaders().getFirst("Accept-Encoding")).contains("gzip")) {
				ByteArrayOutputStream bo = new ByteArrayOutputStream();
				try (GZIPOutputStream gz = new GZIPOutputStream(bo)) {
					gz.write(b);
				}
				b = bo.toByteArray();
				ex.getResponseHeaders().set("Content-Encoding", "gzip");
			}
		}
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, b.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(b);
		}
	}

	/** The answer: a Map/List (JSON), a String or number (text), bytes, or null (404). */
	private static Object route(Req r) {
		switch (r.key) {
		case "POST api.portal.example/api/user/login": {
			Map<String, Object> u = State.byName(r.p("user"));
			if (u == null || !u.get("Password").equals(r.p("password")))
				return State.map("errcode", 1, "msg", "用户名或密码错误");
			r.ex.getResponseHeaders().add("Set-Cookie", State.tokenFor((Long) u.get("UserID")) + "; Path=/");
			return State.map("errcode", 0, "data", u);
		}
		case "POST www.service.example/api/user/editUser": {
			Map<String, Object> u = State.user(State.num(r.p("UserID")));
			if (u == null)
				return State.map("error", "用户不存在");
			r.p.forEach((k, v) -> {
				String key = Character.toUpperCase(k.charAt(0)) + k.substring(1); // the form sends "address", "email"
				if (u.containsKey(key) && !key.equals("UserID"))
					u.put(key, v);
			});
			return State.map();
		}
		case "GET partner.company.example/api/link/getLinkByGroup":
		case "GET m.company.example/api/link/getLinkByGroup":
			return State.map("data", State.banners.getOrDefault(r.host + "/" + r.p("groupname"), List.of()));
		case "GET www.company.example/microsite/getUserPosts": {
			long cat = State.num(r.p("category"));
			return posts(r, p -> p.get("CategoryID").equals(cat), "minid", "maxid", "rows");
		}
		case "GET www.company.example/statuses/friends_timeline.json":
		case "GET www.company.example/statuses/bilateral_timeline.json": {
			long me = r.me();
			boolean both = r.path.contains("bilateral");
			return State.map("statuses", posts(r, p -> {
				long a = (Long) p.get("UserID");
				return a == me || State.friends(me).contains(a) && (!both || State.friends(a).contains(me));
			}, "since_id", "max_id", "count"));
		}
		case "GET www.company.example/comments/mentions.json": {
			List<Map<String, Object>> m = State.mentions(r.me());
			return State.map("comments", render(State.page(m, "PostID", r.p("since_id"), r.p("max_id"), r.p("page"), r.p("count"))),
					"total_number", m.size());
		}
		case "POST www.company.example/remind/set_count.json": {
			long me = r.me();
			if ("mention_cmt".equals(r.p("type")))
				State.mentions(me).forEach(p -> State.mentionsRead.get(me).add((Long) p.get("PostID")));
			return State.map("result", true);
		}
		case "GET www.company.example/api/version/getVersion": {
			Map<String, Object> v = State.versions.get(r.p("appName") + "/" + r.p("appType"));
			if (v == null)
				return null;
			Map<String, Object> answer = new LinkedHashMap<>(v); // the keys that the version has
			answer.put("PublishUrl", "http://www.app.example/download/" + r.p("appName") + ".apk");
			return answer;
		}
		case "GET www.company.example/api/microsite/getFavorites": {
			List<Map<String, Object>> f = State.favs(r.me()).stream().map(State::post).collect(Collectors.toList());
			return render(State.page(f, "PostID", null, null, r.p("page"), r.p("rows")));
		}
		case "POST www.company.example/api/microsite/addFavorite":
		case "POST www.company.example/api/microsite/removeFavorite": {
			List<Long> f = State.favs(r.me());
			Long id = r.postId();
			f.remove(id);
			if (r.path.endsWith("addFavorite"))
				f.add(0, id);
			return "ok";
		}
		case "POST www.company.example/api/microsite/addLike":
		case "POST www.company.example/api/microsite/removeLike": {
			long me = r.me(), id = r.postId();
			Predicate<Map<String, Object>> mine = l -> l.get("PostID").equals(id) && l.get("UserID").equals(me);
			if (r.path.endsWith("removeLike"))
				State.likes.removeIf(mine);
			else if (State.likes.stream().noneMatch(mine))
				State.likes.add(0, State.map("LikeID", State.next(), "PostID", id, "UserID", me, "Date", State.now()));
			return "ok";
		}
		case "GET www.microsite.example/api/microsite/getLikes": {
			long id = State.num(r.p("postid"));
			List<Map<String, Object>> l = State.select(State.likes, x -> x.get("PostID").equals(id));
			return State.map("likes", State.page(l, "LikeID", r.p("minid"), r.p("maxid"), null, r.p("rows")).stream()
					.map(x -> State.map("LikeID", x.get("LikeID"), "PostID", id, "Date", x.get("Date"), "User", State.pub((Long) x.get("UserID"))))
					.collect(Collectors.toList()), "total_number", l.size());
		}
		case "POST www.microsite.example/api/microsite/addRecommend":
			State.recommends.add(State.map("PostID", r.postId(), "GroupID", r.p("GroupID"), "UserID", r.me()));
			return "ok";
		case "POST www.microsite.example/microsite/publish": {
			Map<String, Object> p = new LinkedHashMap<>(r.p);
			p.putAll(State.map("PostID", State.next(), "UserID", r.me(), "Date", State.now(), "CategoryID", State.num(r.p("CategoryID"))));
			State.posts.add(0, p);
			return State.map("PostID", p.get("PostID"));
		}
		case "POST www.microsite.example/api/product/addProduct": {
			Map<String, Object> p = new LinkedHashMap<>(r.p);
			p.putAll(State.map("ProductID", State.next(), "UserID", r.me()));
			State.products.add(p);
			return State.map("ProductID", p.get("ProductID"));
		}
		case "POST www.microsite.example/api/picture/upload": {
			r.me();
			String id = r.picture("uf");
			return id == null ? State.map("status", 0, "msg", "没有收到图片") : State.map("data", State.map("id", id));
		}
		case "GET www.microsite.example/api/jpush/getPushByID":
			return State.pushes.get(State.num(r.p("id")));
		case "GET www.microsite.example/api/relation/getFriends":
			return State.friends(State.num(r.p("userid"))).stream().map(State::pub).collect(Collectors.toList());
		case "GET www.microsite.example/api/relation/getFriendUpdateTime":
			return State.friendTime.getOrDefault(r.me(), 0L);
		case "POST www.microsite.example/user/userAvatarUpload":
		case "POST www.service.example/user/userAvatarUpload": {
			Map<String, Object> u = State.user(r.me());
			String id = r.picture("file");
			if (id == null)
				return State.map("status", 0, "msg", "没有收到头像图片");
			u.put("Face", State.PICS + id + ".png");
			return State.map("status", 1);
		}
		}
		String file = r.path.replaceAll(".*/|\\.[^.]*$", "");
		if (r.key.startsWith("GET www.site-host.example/pictures/") || r.key.startsWith("GET www.app.example/images/"))
			return State.pictures.get(file);
		if (r.key.startsWith("GET www.app.example/download/"))
			return State.apks.get(file);
		return null;
	}

	/** The matching posts, paged by the given query names and rendered; page is "page". */
	private static List<Map<String, Object>> posts(Req r, Predicate<Map<String, Object>> keep, String min, String max, String rows) {
		return render(State.page(State.select(State.posts, keep), "PostID", r.p(min), r.p(max), r.p("page"), r.p(rows)));
	}

	private static List<Map<String, Object>> render(List<Map<String, Object>> posts) {
		return posts.stream().map(State::render).collect(Collectors.toList());
	}

	private static class Fail extends RuntimeException {
		final int code;

		Fail(int code, String msg) {
			super(msg);
			this.code = code;
		}
	}

	/** One request: query, form or multipart fields, uploaded files and the auth cookie. */
	private static class Req {
		final HttpExchange ex;
		final String host, path, key, token;
		final Map<String, String> p = new HashMap<>();
		final Map<String, byte[]> files = new HashMap<>();

		Req(HttpExchange ex) throws IOException {
			this.ex = ex;
			host = String.valueOf(ex.getRequestHeaders().getFirst("Host")).replaceFirst(":\\d+$", "");
			path = ex.getRequestURI().getPath();
			key = ex.getRequestMethod() + " " + host + path;
			form(ex.getRequestURI().getRawQuery());
			byte[] body = ex.getRequestBody().readAllBytes();
			Matcher b = Pattern.compile("multipart/.*boundary=\"?([^\";]+)").matcher(String.valueOf(ex.getRequestHeaders().getFirst("Content-Type")));
			if (b.find())
				multipart(new String(body, ISO_8859_1), b.group(1));
			else
				form(new String(body, UTF_8));
			Matcher c = Pattern.compile("auth=([^;,\\s\\]]+)").matcher(String.valueOf(ex.getRequestHeaders().get("Cookie")));
			token = c.find() ? c.group(1) : null;
		}

		private void form(String s) {
			if (s != null && !s.isEmpty())
				for (String kv : s.split("&")) {
					int i = kv.indexOf('='); // a null value comes as the bare name
					p.put(URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), UTF_8), i < 0 ? null : URLDecoder.decode(kv.substring(i + 1), UTF_8));
				}
		}

		private void multipart(String body, String boundary) {
			for (String part : body.split(Pattern.quote("--" + boundary))) {
				int h = part.indexOf("\r\n\r\n");
				Matcher m = Pattern.compile("[; ]name=\"([^\"]*)\"").matcher(part);
				if (h < 0 || !m.find() || m.start() > h)
					continue;
				byte[] v = part.substring(h + 4, part.length() - 2).getBytes(ISO_8859_1); // up to the CRLF before the boundary
				if (part.substring(0, h).contains("filename="))
					files.put(m.group(1), v);
				else
					p.put(m.group(1), new String(v, UTF_8));
			}
		}

		String p(String name) {
			return p.get(name);
		}

		/** The cookie's user; 401 without a valid login. */
		long me() {
			Long uid = State.tokens.get(token);
			if (uid == null)
				throw new Fail(401, "请先登录");
			return uid;
		}

		long postId() {
			long id = State.num(p("PostID"));
			if (State.post(id) == null)
				throw new Fail(404, "没有这条微博");
			return id;
		}

		/** Stores the uploaded file of that field as a new picture; its id, or null when none came. */
		String picture(String field) {
			if (!files.containsKey(field) || files.get(field).length == 0)
				return null; // no file, or an empty one
			String id = String.valueOf(State.next());
			State.pictures.put(id, files.get(field));
			return id;
		}
	}
}
