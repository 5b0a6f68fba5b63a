// Stands in for the API server's data store: users, friends, posts, likes, favourites, pictures, push messages,
// banners and app versions, kept in memory. Tests read (and may change) these fields; hold State.class while doing so.
package stub.api;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.UUID;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;

public class State {
	public static final String PICS = "http://www.site-host.example/pictures/";

	public static final Map<Long, Map<String, Object>> users = new LinkedHashMap<>(); // UserBean keys
	public static final Map<String, Long> tokens = new HashMap<>(); // auth cookie value → UserID
	public static final Map<Long, Set<Long>> friends = new HashMap<>();
	public static final Map<Long, Long> friendTime = new HashMap<>(); // ms of the friend list's last change
	public static final List<Map<String, Object>> posts = new ArrayList<>(); // newest first; UserID, Date (s), form fields
	public static final List<Map<String, Object>> likes = new ArrayList<>(); // newest first; LikeID, PostID, UserID, Date
	public static final Map<Long, List<Long>> favs = new HashMap<>(); // PostIDs, newest first
	public static final Map<Long, Set<Long>> mentionsRead = new HashMap<>();
	public static final List<Map<String, Object>> recommends = new ArrayList<>();
	public static final List<Map<String, Object>> products = new ArrayList<>();
	public static final Map<String, byte[]> pictures = new HashMap<>(); // id → bytes, served as /pictures/<id>.png
	public static final Map<Long, Map<String, Object>> pushes = new LinkedHashMap<>();
	public static final Map<String, List<Map<String, Object>>> banners = new HashMap<>(); // "host/groupname"
	public static final Map<String, Map<String, Object>> versions = new HashMap<>(); // "appName/appType"
	public static final Map<String, byte[]> apks = new HashMap<>(); // appName → bytes
	private static long lastId;

	static {
		reset();
	}

	/** Drops everything and seeds the demo data again. */
	public static synchronized void reset() {
		for (Map<?, ?> m : List.of(users, tokens, friends, friendTime, favs, mentionsRead, pictures, pushes, banners, versions, apks))
			m.clear();
		for (List<?> l : List.of(posts, likes, recommends, products))
			l.clear();
		lastId = 0;
		String[][] us = { { "demo", "演示用户", "1", "y" }, { "zhangwei", "张伟", "1", "y" }, { "lina", "李娜", "1", "y" },
				{ "alice", "Alice Green", "1", "y" }, { "wangfang", "王芳", "1", "" }, { "bob", "Bob Smith", "1", "" },
				{ "chenjing", "陈静", "1", "y" }, { "zhaolei", "赵磊", "0", "" }, { "lulu", "路人甲", "1", "" } };
		for (int i = 0; i < us.length; i++) {
			long id = i + 1;
			if (!us[i][3].isEmpty())
				pictures.put("face" + id, png(0x3366cc * (int) id));
			users.put(id, map("UserID", id, "UserName", us[i][0], "NakeName", us[i][1], "Password", "123456",
					"PortalID", Long.valueOf(us[i][2]), "UsersCategoryID", null, "Mobile", "1380000000" + id,
					"Address", "上海市徐汇区漕溪北路" + id + "号", "Email", us[i][0] + "@mail.example",
					"Face", us[i][3].isEmpty() ? null : PICS + "face" + id + ".png"));
		}
		for (long f = 2; f <= 8; f++)
			befriend(1, f); // lulu (9) is nobody's friend
		befriend(2, 1);
		befriend(2, 3);
		befriend(3, 1);
		befriend(4, 1);
		befriend(5, 6);

		String[] texts = { "新到一批有机蔬菜，欢迎选购", "周末店庆，全场八折", "今天的咖啡拉花很成功", "Fresh bread out of the oven at 8am",
				"求推荐附近好吃的川菜馆", "二手自行车转让，九成新", "Weekend hiking group, who joins?", "社区图书角上新了二十本书" };
		List<Long> cats = categories();
		long t = now() - 86400 * 3;
		int n = 0;
		for (long c : cats)
			for (int i = 0; i < (c == cats.get(0) ? 30 : 3); i++, n++) {
				Map<String, Object> p = map("PostID", next(), "UserID", (long) (n % 9 + 1), "Date", t + n * 600L,
						"CategoryID", c, "Content", texts[n % texts.length]);
				if (n % 5 == 0)
					p.putAll(map("ShareTitle", "活动详情", "ShareLink", "http://www.company.example/share/" + p.get("PostID") + ".html",
							"ShareContent", "点击查看活动详情", "SharePicture", PICS + "banner1.png"));
				posts.add(0, p);
			}
		Map<String, Object> top = select(posts, p -> p.get("CategoryID").equals(cats.get(0))).get(0);
		for (long u = 2; u <= 5; u++)
			likes.add(0, map("LikeID", next(), "PostID", top.get("PostID"), "UserID", u, "Date", now() - 600 + u));
		favs(1).add((Long) top.get("PostID"));
		favs(1).add((Long) posts.get(posts.size() - 1).get("PostID"));
		posts.add(0, map("PostID", next(), "UserID", 2L, "Date", now() - 120, "CategoryID", cats.get(0), "Content", "@demo 周末一起去看展吗？"));
		posts.add(0, map("PostID", next(), "UserID", 4L, "Date", now() - 60, "CategoryID", cats.get(cats.size() > 1 ? 1 : 0),
				"Content", "Hi @demo, the new tea has arrived."));

		pushes.put(1L, map("ID", 1L, "Title", "系统通知", "Content", "欢迎使用，新版本已上线", "Date", now() - 3600));
		pushes.put(2L, map("ID", 2L, "Title", "活动提醒", "Content", "本周六社区市集，不见不散", "Date", now() - 600));
		for (int i = 1; i <= 3; i++)
			pictures.put("banner" + i, png(0xcc6633 * i));
		pictures.put("newfriend", png(0x33aa55));
		banners.put("partner.company.example/category0", List.of(banner(1, "合作商家招募"), banner(2, "伙伴专享优惠")));
		banners.put("m.company.example/category0", List.of(banner(1, "新品上市"), banner(2, "周末市集"), banner(3, "会员日")));
		for (String app : new String[] { "zssz", "baihe" }) {
			versions.put(app + "/1", map("VersionCode", "100", "VersionDesc", "1. 首页改版\n2. 修复已知问题"));
			byte[] apk = new byte[48000];
			for (int i = 0; i < apk.length; i++)
				apk[i] = (byte) (i * 31 + app.length());
			apks.put(app, apk);
		}
	}

	/** Category ids of the shipped categories asset (src/main/assets/*.json), else 1..8. */
	static List<Long> categories() {
		Set<Long> ids = new TreeSet<>();
		File[] fs = new File("src/main/assets").listFiles((d, name) -> name.endsWith(".json"));
		try {
			for (File f : fs == null ? new File[0] : fs) {
				Matcher m = Pattern.compile("\"CategoryID\"\\s*:\\s*\"?(\\d+)").matcher(Files.readString(f.toPath()));
				while (m.find())
					ids.add(Long.valueOf(m.group(1)));
			}
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		if (ids.isEmpty())
			for (long i = 1; i <= 8; i++)
				ids.add(i);
		return new ArrayList<>(ids);
	}

	static Map<String, Object> banner(int i, String title) {
		return map("Title", title, "ImageAddress", "", "ImageUrl", "banner" + i + ".png", "UrlAddress",
				"http://www.company.example/activity/" + i + ".html");
	}

	static byte[] png(int rgb) {
		BufferedImage img = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
		for (int i = 0; i < 48 * 48; i++)
			img.setRGB(i % 48, i / 48, rgb);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			ImageIO.write(img, "png", out);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		return out.toByteArray();
	}

	/** A new session for the user: the Cookie value "auth=<token>" (what login sets). */
	public static synchronized String tokenFor(long uid) {
		String token = UUID.randomUUID().toString().replace("-", "");
		tokens.put(token, uid);
		return "auth=" + token;
	}

	/** a now follows b; a's friend list changes. */
	public static synchronized void befriend(long a, long b) {
		friends(a).add(b);
		friendTime.merge(a, System.currentTimeMillis(), (o, n) -> Math.max(o + 1, n));
	}

	public static Set<Long> friends(long uid) {
		return friends.computeIfAbsent(uid, k -> new LinkedHashSet<>());
	}

	public static List<Long> favs(long uid) {
		return favs.computeIfAbsent(uid, k -> new ArrayList<>());
	}

	public static Map<String, Object> user(long uid) {
		return users.get(uid);
	}

	public static Map<String, Object> post(long id) {
		return select(posts, p -> p.get("PostID").equals(id)).stream().findFirst().orElse(null);
	}

	/** The user's unread posts that mention "@UserName". */
	public static List<Map<String, Object>> mentions(long uid) {
		String at = "@" + user(uid).get("UserName");
		Set<Long> read = mentionsRead.computeIfAbsent(uid, k -> new LinkedHashSet<>());
		return select(posts, p -> String.valueOf(p.get("Content")).contains(at) && !read.contains(p.get("PostID")));
	}

	static Map<String, Object> byName(String name) {
		return users.values().stream().filter(u -> u.get("UserName").equals(name)).findFirst().orElse(null);
	}

	/** The user as others see it: every UserBean key, no password. */
	static Map<String, Object> pub(long uid) {
		Map<String, Object> u = new LinkedHashMap<>(user(uid));
		u.put("Password", null);
		return u;
	}

	/** A post as MessageBean reads it. */
	static Map<String, Object> render(Map<String, Object> p) {
		Map<String, Object> m = map("PostID", p.get("PostID"), "User", pub((Long) p.get("UserID")));
		for (String k : new String[] { "Content", "Date", "CategoryID", "ShareTitle", "ShareLink", "ShareContent", "SharePicture", "Pictures" })
			m.put(k, p.get(k));
		return m;
	}

	static <T> List<T> select(List<T> l, Predicate<T> keep) {
		return l.stream().filter(keep).collect(Collectors.toList());
	}

	/** Items (newest first) with key > min (when min > 0) and <= max (when max > 0), page `page` of `rows`. */
	static List<Map<String, Object>> page(List<Map<String, Object>> l, String key, String min, String max, String page, String rows) {
		long lo = num(min), hi = num(max), n = num(rows) > 0 ? num(rows) : 20;
		return l.stream().filter(x -> (Long) x.get(key) > lo && (hi <= 0 || (Long) x.get(key) <= hi))
				.skip((Math.max(num(page), 1) - 1) * n).limit(n).collect(Collectors.toList());
	}

	static long num(String s) {
		return s == null || s.isEmpty() ? 0 : Long.parseLong(s);
	}

	static long next() {
		return ++lastId;
	}

	static long now() {
		return System.currentTimeMillis() / 1000;
	}

	static Map<String, Object> map(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<>();
		for (int i = 0; i < kv.length; i += 2)
			m.put((String) kv[i], kv[i + 1]);
		return m;
	}

	public static String json(Object o) {
		StringBuilder sb = new StringBuilder();
		write(sb, o);
		return sb.toString();
	}

	private static void write(StringBuilder sb, Object o) {
		String sep = "";
		if (o instanceof Map) {
			sb.append('{');
			for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) {
				write(sb.append(sep), e.getKey().toString());
				write(sb.append(':'), e.getValue());
				sep = ",";
			}
			sb.append('}');
		} else if (o instanceof Collection) {
			sb.append('[');
			for (Object e : (Collection<?>) o) {
				write(sb.append(sep), e);
				sep = ",";
			}
			sb.append(']');
		} else if (o instanceof String) {
			sb.append('"');
			for (char c : ((String) o).toCharArray())
				sb.append(c == '"' || c == '\\' ? "\\" + c : c < 0x20 ? String.format("\\u%04x", (int) c) : String.valueOf(c));
			sb.append('"');
		} else {
			sb.append(o); // numbers, booleans, null
		}
	}
}
