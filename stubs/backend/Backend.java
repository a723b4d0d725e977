/*
 * Replacement for the app's own servers (ws.backend.example, mobile.backend.example) and for the
 * Directions service of maps.google.com, which cannot be had: a plain HTTP server on 127.0.0.1:80
 * (stubs/hosts points those names there). It answers the actions the app posts from the seed data
 * (stubs/backend/seed.txt) and what it stored, and serves the images its answers name. All it
 * stores lives in JDK types in one map under a system property, so the copies of this class that
 * Robolectric's sandboxes load see the same data.
 */
package backend;

import static java.nio.charset.StandardCharsets.ISO_8859_1;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.text.Normalizer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Answers the app's posted actions from the stored data, and answers Directions JSON requests from
 * two coordinates alone, where the Google Directions service routes along roads.
 */
public final class Backend {
	private static final String KEY = "backend.Backend", DIR = "stubs/backend/", IMG = "http://ws.backend.example/img/";
	private static final int PAGE = 7;

	@SuppressWarnings("unchecked")
	private static Map<String, Object> state() {
		return (Map<String, Object>) System.getProperties().computeIfAbsent(KEY, k -> new ConcurrentHashMap<String, Object>());
	}

	@SuppressWarnings("unchecked")
	private static List<Map<String, String>> list(String name) {
		return (List<Map<String, String>>) state().computeIfAbsent(name, k -> new CopyOnWriteArrayList<Map<String, String>>());
	}

	@SuppressWarnings("unchecked")
	private static Map<String, byte[]> images() {
		return (Map<String, byte[]>) state().computeIfAbsent("images", k -> new ConcurrentHashMap<String, byte[]>());
	}

	/** The field maps posted (or, for directions, the query) under this action, oldest first. */
	public static List<Map<String, String>> received(String act) {
		return list("received " + act);
	}

	public static void start() throws IOException {
		Map<String, Object> s = state();
		synchronized (s) {
			if (s.containsKey("server"))
				return;
			String[] names = null;
			for (String line : Files.readAllLines(new File(DIR + "seed.txt").toPath())) {
				String[] v = line.split("\\|", -1);
				if (line.startsWith("="))
					names = v;
				else if (!line.isEmpty() && !line.startsWith("#")) {
					Map<String, String> r = new ConcurrentHashMap<>();
					for (int i = 1; i < v.length; i++)
						r.put(names[i], v[i]);
					list(v[0]).add(r);
				}
			}
			for (File f : new File(DIR).listFiles((d, n) -> n.endsWith(".png")))
				images().put(f.getName(), Files.readAllBytes(f.toPath()));
			HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
			server.createContext("/", Backend::handle);
			server.start();
			s.put("server", server);
		}
	}

	public static void stop() {
		Object s = System.getProperties().remove(KEY);
		if (s != null && ((Map<?, ?>) s).get("server") != null)
			((HttpServer) ((Map<?, ?>) s).get("server")).stop(0);
	}

	private static void handle(HttpExchange x) throws IOException {
		String path = x.getRequestURI().getPath(), type = "application/json; charset=UTF-8";
		byte[] out = null;
		int code = 200;
		try {
			Map<String, String> q = form(x.getRequestURI().getRawQuery());
			if (path.startsWith("/img/")) {
				out = images().get(path.substring(5));
				type = URLConnection.guessContentTypeFromName(path);
			} else if (path.equals("/maps/api/directions/json")) {
				received("directions").add(q);
				out = directions(q).toString().getBytes(ISO_8859_1);
			} else {
				String ct = x.getRequestHeaders().getFirst("Content-Type"), act = q.getOrDefault("ACT", "");
				byte[] body = x.getRequestBody().readAllBytes();
				Map<String, byte[]> files = new ConcurrentHashMap<>();
				Map<String, String> f = ct != null && ct.startsWith("multipart/") ? multipart(body, ct, files) : form(new String(body, ISO_8859_1));
				received(act).add(f);
				StringBuilder a = answer(act, f, files);
				out = a == null ? null : a.toString().getBytes(ISO_8859_1);
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
			code = 500;
		}
		if (out == null) {
			code = code == 200 ? 404 : code;
			out = st(code == 404 ? "Introuvable" : "Erreur").toString().getBytes(ISO_8859_1);
			type = "application/json";
		}
		x.getResponseHeaders().set("Content-Type", type == null ? "application/octet-stream" : type);
		x.sendResponseHeaders(code, out.length);
		x.getResponseBody().write(out);
		x.close();
	}

	private static StringBuilder answer(String act, Map<String, String> f, Map<String, byte[]> files) {
		Map<String, String> u;
		List<StringBuilder> a = new ArrayList<>();
		switch (act) {
		case "AndroidRegisterUser":
			if (f.getOrDefault("email", "").isEmpty())
				return st("Email manquant");
			if (find("user", "email", f.get("email")) != null)
				return st("Cet email est déjà utilisé");
			list("user").add(rec("id", next("user"), "nom", f.get("lastName"), "prenom", f.get("firstName"), "email", f.get("email"),
					"password", f.get("password"), "tel", f.get("phone"), "ville", f.get("city"), "latitude", f.get("latitude"),
					"longitude", f.get("longtitude"), "avatar", "avatar.png"));
			return st("OK");
		case "AndroidIsUserValid":
			return st(find("user", "email", f.get("email")) == null ? "OK" : "Cet email est déjà utilisé");
		case "AndroidConnexion":
			u = find("user", "email", f.get("mail"));
			if (u == null || !u.get("password").equals(f.get("password")))
				return o("error", "Email ou mot de passe incorrect");
			return o("id", n(u.get("id")), "nom", u.get("nom"), "prenom", u.get("prenom"), "email", u.get("email"), "tel", u.get("tel"),
					"ville", u.get("ville"), "latitude", n(u.get("latitude")), "longitude", n(u.get("longitude")), "login", u.get("email"),
					"password", u.get("password"), "avatar", IMG + u.get("avatar"), "error", "OK");
		case "AndroidUserForgetPass":
			return st(find("user", "email", f.get("email")) != null ? "OK" : "Email inconnu");
		case "AndroidUpdateUserAccount":
			u = find("user", "id", f.get("id"));
			if (u == null)
				return st("Compte inconnu");
			for (String k : new String[] { "email", "nom", "prenom", "ville", "latitude", "tel" })
				u.put(k, f.getOrDefault(k, ""));
			u.put("longitude", f.getOrDefault("longtitude", ""));
			if (files.containsKey("avatar")) {
				images().put("avatar-" + u.get("id") + ".png", files.get("avatar"));
				u.put("avatar", "avatar-" + u.get("id") + ".png");
			}
			return st("OK");
		case "AndroidGetCategories":
			for (Map<String, String> c : list("cat"))
				if (c.get("type").equals(f.get("type")))
					a.add(o("id", n(c.get("id")), "title", o("fr", c.get("fr"), "ar", c.get("ar"), "en", c.get("en"))));
			return o("cat", arr(a));
		case "AndroidGetDirectoryLocations":
		case "AndroidGetRestoLocations":
			return locations(act.contains("Resto"), f);
		case "AndroidGetComments": {
			List<Map<String, String>> cs = new ArrayList<>();
			for (Map<String, String> c : list("comment"))
				if (c.get("locationId").equals(f.get("add_idt")))
					cs.add(0, c);
			int from = Math.max(1, (int) d(f.get("from")));
			for (Map<String, String> c : page(cs, (from - 1) * 10, 10))
				a.add(o("membre", c.get("membre"), "description", c.get("description"), "date", c.get("date"), "avatar", IMG + c.get("avatar")));
			return o("statut", cs.isEmpty() ? "Aucun commentaire" : "OK", "commentaires", arr(a), "from", from, "numMatches", cs.size());
		}
		case "AndroidAddLocationComment":
			u = find("user", "id", f.get("idUser"));
			if (u == null || find("place", "id", f.get("locationId")) == null)
				return st(u == null ? "Membre inconnu" : "Lieu inconnu");
			list("comment").add(rec("locationId", f.get("locationId"), "idUser", u.get("id"), "rating", "" + (int) d(f.get("rating")),
					"date", new SimpleDateFormat("dd/MM/yyyy").format(new Date()), "membre", u.get("prenom") + " " + u.get("nom"),
					"description", f.get("commentText"), "avatar", u.get("avatar")));
			return st("OK");
		case "AndroidAddNewLocation": {
			if (find("user", "id", f.get("per_idt")) == null)
				return st("Membre inconnu");
			if (f.getOrDefault("name", "").isEmpty())
				return st("Nom manquant");
			String id = next("place"), type = f.getOrDefault("type", ""), icon = "lieu.png", file = f.getOrDefault("image", "");
			if (!type.equals("Directory") && !type.equals("Restaurant"))
				type = find("cat", "id", f.get("categoryId")) != null ? find("cat", "id", f.get("categoryId")).get("type") : "Directory";
			if (files.containsKey("image"))
				images().put(icon = "lieu-" + id + (file.contains(".") ? file.substring(file.lastIndexOf('.')) : ".png"), files.get("image"));
			list("place").add(rec("id", id, "type", type, "categoryId", "" + (int) d(f.get("categoryId")), "name", f.get("name"),
					"address", f.get("address"), "ville", f.get("ville"), "description", f.get("description"), "latitude", f.get("latitude"),
					"longitude", f.get("longitude"), "tel", f.get("phone"), "site", f.get("website"), "email", f.get("email"), "icon", icon));
			return st("OK");
		}
		case "AndroidGetBankLocations": {
			List<Map<String, String>> bs = near(new ArrayList<>(list("bank")), f);
			bs.removeIf(b -> km(b, f) > 100);
			for (Map<String, String> b : page(bs, (int) d(f.get("from")), PAGE))
				a.add(o("id", n(b.get("id")), "name", b.get("name"), "address", b.get("address"), "distance", km(b, f), "tel", b.get("tel"),
						"site", b.get("site"), "latitude", n(b.get("latitude")), "longitude", n(b.get("longitude"))));
			return o("statut", "OK", "numMatches", bs.size(), "banks", arr(a));
		}
		case "AndroidBankContact":
			return st(find("bank", "id", f.get("idBank")) != null ? "OK" : "Banque inconnue");
		case "AndroidGetProducts": {
			List<Map<String, String>> ps = new ArrayList<>();
			for (Map<String, String> p : list("produit"))
				if (has(p.get("titre") + " " + p.get("auteur") + " " + p.get("des"), f.get("keyword")))
					ps.add(p);
			for (Map<String, String> p : page(ps, (int) d(f.get("from")), PAGE))
				a.add(o("id", n(p.get("id")), "titre", p.get("titre"), "auteur", p.get("auteur"), "prix", p.get("prix"), "des", p.get("des"),
						"imageurl", IMG + p.get("imageurl"), "url", "http://ws.backend.example/boutique/" + p.get("id")));
			return o("statut", "OK", "produits", arr(a));
		}
		case "AndroidProductCommand":
			return st(find("produit", "id", f.get("idProduit")) != null ? "OK" : "Produit inconnu");
		case "AndroidGetAdditives":
			for (Map<String, String> p : list("additif"))
				if (has(p.get("code") + " " + p.get("title"), f.get("keyword")))
					a.add(o("title", p.get("title"), "code", p.get("code"), "nature", p.get("nature"), "type", p.get("type"),
							"description", p.get("description")));
			return o("statut", "OK", "additives", arr(a));
		case "AndroidgetRadioCat":
			for (Map<String, String> c : page(list("radiocat"), (int) d(f.get("from")), Integer.MAX_VALUE))
				a.add(o("id", n(c.get("id")), "libelle", c.get("libelle")));
			return o("statut", "OK", "categories", arr(a));
		case "AndroidgetRadiobyCat":
			for (Map<String, String> r : list("radio"))
				if (r.get("categorie").equals(f.get("tradio_idt")))
					a.add(o("id", n(r.get("id")), "libelle", r.get("libelle"), "description", r.get("description"), "photo", IMG + r.get("photo"),
							"flux", r.get("flux")));
			return o("statut", "OK", "radios", arr(a));
		}
		return null;
	}

	/** Places of the kind the request implies (mosques: category 1), category (0 = all) and phrase; nearest first. */
	private static StringBuilder locations(boolean resto, Map<String, String> f) {
		Map<String, String> u = find("user", "email", f.get("golini"));
		if (!resto && (u == null || !u.get("password").equals(f.get("powassi"))))
			return st("Identifiants invalides");
		int cat = (int) d(f.get("categoryId")), from = (int) d(f.get("from"));
		List<Map<String, String>> ps = new ArrayList<>();
		for (Map<String, String> p : list("place")) {
			int c = Integer.parseInt(p.get("categoryId"));
			if (p.get("type").equals(resto ? "Restaurant" : "Directory") && (cat == 0 ? resto || c != 1 : c == cat)
					&& has(p.get("name") + " " + p.get("address") + " " + p.get("ville") + " " + p.get("description"), f.get("phrase")))
				ps.add(p);
		}
		List<StringBuilder> a = new ArrayList<>();
		for (Map<String, String> p : page(near(ps, f), from, PAGE)) {
			int nb = 0, sum = 0;
			for (Map<String, String> c : list("comment"))
				if (c.get("locationId").equals(p.get("id"))) {
					nb++;
					sum += Integer.parseInt(c.get("rating"));
				}
			a.add(o("id", n(p.get("id")), "type", p.get("type"), "name", p.get("name"), "address", p.get("address"), "description",
					p.get("description"), "distance", km(p, f), "icon", IMG + p.get("icon"), "latitude", n(p.get("latitude")), "longitude",
					n(p.get("longitude")), "nbrComment", nb, "note", nb == 0 ? 0 : Math.round((float) sum / nb), "site", p.get("site"), "tel", p.get("tel")));
		}
		return o("statut", "OK", "locations", arr(a), "numMatches", ps.size(), "page", from / PAGE + 1);
	}

	/** One straight step from origin to destination: its distance and a time at 5 km/h walking, 40 km/h otherwise. */
	private static StringBuilder directions(Map<String, String> q) {
		double[] o = point(q.get("origin")), d = point(q.get("destination"));
		if (o == null || d == null)
			return o("status", "INVALID_REQUEST", "routes", arr(new ArrayList<>()));
		// The distance is the great-circle (haversine) distance, with 12742 as the Earth's
		// diameter in km, rounded to 0.01 km rather than measured along roads as Google does. For
		// example, 48.85,2.35 to 48.86,2.35 gives about 1.11 km.
		double km = km(o[0], o[1], d[0], d[1]);
		// Duration comes from a fixed speed with a one-minute floor, not from road or traffic
		// data. For example, 1.11 km on foot gives round(13.32) = 13 min, and by any other mode
		// round(1.665) = 2 min.
		long min = Math.max(1, Math.round(km * 60 / ("walking".equals(q.get("mode")) ? 5 : 40)));
		double deg = Math.toDegrees(Math.atan2((d[1] - o[1]) * Math.cos(Math.toRadians(o[0])), d[0] - o[0]));
		// The single instruction names one of eight compass headings from the bearing, with the
		// east-west offset scaled by the cosine of the origin latitude; the Google service gives
		// one instruction per road step instead.
		String cap = new String[] { "nord", "nord-est", "est", "sud-est", "sud", "sud-ouest", "ouest", "nord-ouest" }[(int) Math.round((deg + 360) % 360 / 45) % 8];
		// Distance and duration carry only a text field; the Google service also gives each a
		// numeric value, in metres and seconds, which this stub leaves out.
		StringBuilder step = o("html_instructions", "Prendre la direction <b>" + cap + "</b> jusqu'à destination", "distance",
				o("text", km < 1 ? Math.round(km * 1000) + " m" : String.format(Locale.FRANCE, "%.1f km", km)), "duration",
				o("text", min < 60 ? min + " min" : min / 60 + " h " + min % 60 + " min"));
		// Always exactly one route with one leg and one step, with no start or end locations and
		// no polyline, whereas a Google response usually holds several steps, each with its
		// locations and an encoded polyline.
		return o("status", "OK", "routes", arr(List.of(o("legs", arr(List.of(o("steps", arr(List.of(step)))))))));
	}

	private static double[] point(String s) {
		try {
			String[] v = s.split(",");
			double la = Double.parseDouble(v[0]), lo = Double.parseDouble(v[1]);
			// Only a "lat,lng" pair within range is accepted. The Google Directions service also
			// geocodes addresses and place names given as origin or destination, where this stub
			// returns null and so INVALID_REQUEST.
			return v.length == 2 && Math.abs(la) <= 90 && Math.abs(lo) <= 180 ? new double[] { la, lo } : null;
		} catch (RuntimeException e) {
			return null;
		}
	}

	private static double km(double a, double b, double c, double d) {
		double h = Math.pow(Math.sin(Math.toRadians(c - a) / 2), 2)
				+ Math.cos(Math.toRadians(a)) * Math.cos(Math.toRadians(c)) * Math.pow(Math.sin(Math.toRadians(d - b) / 2), 2);
		return Math.round(12742 * Math.asin(Math.sqrt(h)) * 100) / 100.0;
	}

	private static double km(Map<String, String> p, Map<String, String> f) {
		return km(d(f.get("latitude")), d(f.get("longitude")), d(p.get("latitude")), d(p.get("longitude")));
	}

	private static List<Map<String, String>> near(List<Map<String, String>> l, Map<String, String> f) {
		l.sort(Comparator.comparingDouble(p -> km(p, f)));
		return l;
	}

	private static <T> List<T> page(List<T> l, int from, int size) {
		from = Math.max(0, Math.min(from, l.size()));
		return l.subList(from, (int) Math.min(l.size(), (long) from + size));
	}

	/** Whether the text holds the phrase, ignoring case, accents and punctuation; an empty phrase matches all. */
	private static boolean has(String text, String phrase) {
		return fold(text).contains(fold(phrase == null ? "" : phrase.trim()));
	}

	private static String fold(String s) {
		return Normalizer.normalize(s.toLowerCase(Locale.ROOT), Normalizer.Form.NFD).replaceAll("\\p{M}", "").replaceAll("[^\\p{L}\\p{N}]+", " ");
	}

	private static Map<String, String> find(String kind, String key, String value) {
		for (Map<String, String> r : list(kind))
			if (r.get(key).equalsIgnoreCase(value == null ? "" : value.trim()))
				return r;
		return null;
	}

	private static String next(String kind) {
		return "" + (list(kind).stream().mapToInt(r -> Integer.parseInt(r.get("id"))).max().orElse(0) + 1);
	}

	private static Map<String, String> rec(String... kv) {
		Map<String, String> r = new ConcurrentHashMap<>();
		for (int i = 0; i < kv.length; i += 2)
			r.put(kv[i], kv[i + 1] == null ? "" : kv[i + 1]);
		return r;
	}

	private static double d(String s) {
		try {
			return Double.parseDouble(s);
		} catch (RuntimeException e) {
			return 0;
		}
	}

	private static Number n(String s) {
		return s.matches("-?\\d+") ? (Number) Long.valueOf(s) : (Number) d(s);
	}

	private static Map<String, String> form(String s) {
		Map<String, String> m = new ConcurrentHashMap<>();
		for (String kv : s == null ? new String[0] : s.split("&"))
			if (!kv.isEmpty()) {
				int e = kv.indexOf('=');
				m.put(URLDecoder.decode(e < 0 ? kv : kv.substring(0, e), ISO_8859_1), e < 0 ? "" : URLDecoder.decode(kv.substring(e + 1), ISO_8859_1));
			}
		return m;
	}

	/** Text parts as fields; a file part gives its file name as the field and its bytes in files. */
	private static Map<String, String> multipart(byte[] body, String ct, Map<String, byte[]> files) {
		Map<String, String> m = new ConcurrentHashMap<>();
		String boundary = ct.replaceAll(".*boundary=\"?([^\";]+).*", "$1");
		for (String part : new String(body, ISO_8859_1).split(Pattern.quote("--" + boundary))) {
			int h = part.indexOf("\r\n\r\n");
			Matcher n = Pattern.compile("name=\"([^\"]*)\"(; filename=\"([^\"]*)\")?").matcher(h < 0 ? "" : part.substring(0, h));
			if (!n.find())
				continue;
			String v = part.substring(h + 4, part.endsWith("\r\n") ? part.length() - 2 : part.length());
			m.put(n.group(1), n.group(3) == null ? v : n.group(3));
			if (n.group(3) != null)
				files.put(n.group(1), v.getBytes(ISO_8859_1));
		}
		return m;
	}

	private static StringBuilder st(String statut) {
		return o("statut", statut);
	}

	/** A JSON object of the key/value pairs; a StringBuilder value is JSON already, a Number is written as such. */
	private static StringBuilder o(Object... kv) {
		StringBuilder b = new StringBuilder("{");
		for (int i = 0; i < kv.length; i += 2) {
			b.append(i == 0 ? "" : ",").append(q((String) kv[i])).append(':');
			Object v = kv[i + 1];
			b.append(v instanceof StringBuilder || v instanceof Number ? v.toString() : q(v == null ? "" : v.toString()));
		}
		return b.append('}');
	}

	private static StringBuilder arr(List<StringBuilder> items) {
		return new StringBuilder("[").append(String.join(",", items)).append(']');
	}

	/** A JSON string, ASCII only, so the reader's charset does not matter. */
	private static String q(String s) {
		StringBuilder b = new StringBuilder("\"");
		for (char c : s.toCharArray())
			b.append(c == '"' || c == '\\' ? "\\" + c : c < 0x20 || c > 0x7e ? String.format("\\u%04x", (int) c) : "" + c);
		return b.append('"').toString();
	}
}
