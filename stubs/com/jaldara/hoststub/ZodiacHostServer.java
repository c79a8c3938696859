// Stand-in for the app's content server (the api/* calls of DEFINE's URLs and of ServiceGenerator),
// the natal-chart server (natal_chart/natal_form_wheel.php and its chart images) and geonames'
// timezoneJSON, for local runs and tests.
//
// One local HTTP server (JDK only) answers all of them by path; the host of the request is
// ignored, so it also works as the JVM's HTTP proxy (request lines in absolute form, e.g.
// "POST http://service-host.example/api/get_zodiacs HTTP/1.1"). Texts come from a data file
// (server-data.properties beside this class, or one the caller gives); dates, the Moon's sign
// changes, new moons and planet positions are computed from the requested range (SkyCalc). Times
// are written as yyyy-MM-dd'T'HH:mm:ss+hh:mm in this JVM's default time zone, which both
// DEFINE.parseDateTimeStr + SDF_DATE_TIME and Gson's default Date adapter read.
package com.jaldara.hoststub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.TimeZone;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public class ZodiacHostServer {

	/** The shipped data file, looked up as a class-path resource beside this class. */
	public static final String DATA_RESOURCE = "server-data.properties";
	/** The same file in the source tree, relative to the working directory (the project root). */
	public static final String DATA_FILE = "stubs/com/jaldara/hoststub/server-data.properties";

	private static final long DAY = 86400000L;
	private static final int MAX_DAYS = 400;
	private static final String[] ABBR = { "Ari", "Tau", "Gem", "Can", "Leo", "Vir", "Lib", "Sco",
			"Sag", "Cap", "Aqu", "Pis" };
	private static final String[] CHART_ROWS = { "Sun", "Moon", "Mercury", "Venus", "Mars",
			"Jupiter", "Saturn", "Uranus", "Neptune", "Pluto", "Node", "Ascendant" };

	private volatile Properties data;
	/** For tests: a status other than 200 that every api call answers with, as a failing server. */
	public volatile int apiStatus = 200;
	/** For tests: set, every request is cut off unanswered, as by a host that is down. */
	public volatile boolean down;
	private HttpServer server;
	private ExecutorService executor;

	/** Loads the shipped data file (class-path resource, else DATA_FILE). */
	public ZodiacHostServer() throws IOException {
		InputStream in = ZodiacHostServer.class.getResourceAsStream(DATA_RESOURCE);
		if (in == null) {
			File file = new File(DATA_FILE);
			if (!file.isFile()) {
				throw new FileNotFoundException(DATA_RESOURCE + " not on the class path and no " + DATA_FILE);
			}
			in = new FileInputStream(file);
		}
		setData(in);
	}

	public ZodiacHostServer(File dataFile) throws IOException {
		setData(new FileInputStream(dataFile));
	}

	public ZodiacHostServer(InputStream dataStream) throws IOException {
		setData(dataStream);
	}

	/** Replaces the texts with a UTF-8 properties file (same keys as server-data.properties); closes the stream. */
	public void setData(InputStream in) throws IOException {
		Properties p = new Properties();
		Reader reader = new InputStreamReader(in, "UTF-8");
		try {
			p.load(reader);
		} finally {
			reader.close();
		}
		data = p;
	}

	/** Binds 127.0.0.1 on the port (0 = any free port) and returns the bound port. */
	public synchronized int start(int port) throws IOException {
		if (server != null) {
			return getPort();
		}
		final AtomicInteger count = new AtomicInteger();
		executor = Executors.newCachedThreadPool(new ThreadFactory() {
			@Override
			public Thread newThread(Runnable r) {
				Thread t = new Thread(r, "zodiac-host-" + count.incrementAndGet());
				t.setDaemon(true);
				return t;
			}
		});
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				answer(exchange);
			}
		});
		server.setExecutor(executor);
		server.start();
		return getPort();
	}

	public synchronized void stop() {
		if (server != null) {
			server.stop(0);
			executor.shutdownNow();
			server = null;
			executor = null;
		}
	}

	public synchronized int getPort() {
		return server == null ? -1 : server.getAddress().getPort();
	}

	/** "http://127.0.0.1:port", the value for the zodiac.server system property. */
	public String getRoot() {
		return "http://127.0.0.1:" + getPort();
	}

	// ---------------------------------------------------------------- HTTP

	private void answer(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			Map<String, String> form = readForm(ex);
			if (down) {
				return;
			} else if (path.startsWith("/api/") && apiStatus != 200) {
				send(ex, apiStatus, "text/plain; charset=UTF-8", bytes("server error"));
			} else if (path.startsWith("/api/")) {
				String json = api(path.substring(5), form);
				if (json == null) {
					send(ex, 404, "text/plain; charset=UTF-8", bytes("not found"));
				} else {
					send(ex, 200, "application/json; charset=UTF-8", bytes(json));
				}
			} else if (path.equals("/timezoneJSON")) {
				send(ex, 200, "application/json; charset=UTF-8", bytes(timezone(form)));
			} else if (path.equals("/natal_chart/natal_form_wheel.php")) {
				send(ex, 200, "text/html; charset=UTF-8", bytes(natalPage(form)));
			} else if (path.startsWith("/natal_chart/") && path.endsWith(".png")) {
				send(ex, 200, "image/png", chartPng(form));
			} else {
				send(ex, 404, "text/plain; charset=UTF-8", bytes("not found"));
			}
		} catch (Exception e) {
			send(ex, 500, "text/plain; charset=UTF-8", bytes(String.valueOf(e)));
		} finally {
			ex.close();
		}
	}

	private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length);
		OutputStream out = ex.getResponseBody();
		out.write(body);
		out.close();
	}

	private static byte[] bytes(String s) throws IOException {
		return s.getBytes("UTF-8");
	}

	/** Query-string and url-encoded body fields together (body wins). */
	private static Map<String, String> readForm(HttpExchange ex) throws IOException {
		Map<String, String> form = new HashMap<String, String>();
		parseForm(ex.getRequestURI().getRawQuery(), form);
		InputStream in = ex.getRequestBody();
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		byte[] chunk = new byte[4096];
		int n;
		while ((n = in.read(chunk)) > 0) {
			buf.write(chunk, 0, n);
		}
		parseForm(new String(buf.toByteArray(), "UTF-8"), form);
		return form;
	}

	private static void parseForm(String raw, Map<String, String> form) throws IOException {
		if (raw == null || raw.trim().isEmpty()) {
			return;
		}
		for (String pair : raw.trim().split("&")) {
			int eq = pair.indexOf('=');
			String key = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			form.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
		}
	}

	// ---------------------------------------------------------------- content API

	/** The JSON array for api/<name>, or null for an unknown name. */
	private String api(String name, Map<String, String> form) {
		Long from = parseDay(form.get("b"));
		Long last = parseDay(form.get("e"));
		StringBuilder sb = new StringBuilder("[");
		if (name.equals("get_weekly_horoscope")) {
			if (from != null) {
				weekly(sb, from, last != null ? last : addDays(from, 15));
			}
		} else if (!isKnown(name)) {
			return null;
		} else if (from != null && last != null && last >= from) {
			long to = addDays(last, 1);
			if (name.equals("get_zodiacs")) {
				zodiacs(sb, from, last);
			} else if (name.equals("get_swephs")) {
				swephs(sb, from, last);
			} else if (name.equals("get_ephemeros_by_moon")) {
				ephemeros(sb, from, to);
			} else if (name.equals("get_new_moon_reminds")) {
				reminds(sb, from, to);
			} else if (name.equals("get_new_moon_prays")) {
				prays(sb, from, to);
			} else if (name.equals("get_astrologies")) {
				astrologies(sb, from, to);
			}
		}
		return sb.append(']').toString();
	}

	private static boolean isKnown(String name) {
		return name.equals("get_zodiacs") || name.equals("get_swephs")
				|| name.equals("get_ephemeros_by_moon") || name.equals("get_new_moon_reminds")
				|| name.equals("get_new_moon_prays") || name.equals("get_astrologies");
	}

	/** {"zodiac":{id, name, state "1".."5", fate_desc, fate_date yyyy-MM-dd}} per sign and day. */
	private void zodiacs(StringBuilder sb, long from, long last) {
		int days = 0;
		for (long day = from; day <= last && days < MAX_DAYS; day = addDays(day, 1), days++) {
			long noon = day + 12 * 3600000L;
			int moonSign = SkyCalc.sign(SkyCalc.longitude(SkyCalc.MOON, noon));
			for (int s = 0; s < 12; s++) {
				int state = stateFor((moonSign - s + 12) % 12);
				Map<String, String> v = values(day);
				v.put("sign", list("signs.zh", s));
				v.put("moonSign", list("signs.zh", moonSign));
				String desc = fill(text("daily." + state), v);
				comma(sb).append("{\"zodiac\":{\"id\":").append(epochDay(day) * 12 + s + 1)
						.append(",\"name\":").append(q(SkyCalc.SIGNS[s]))
						.append(",\"state\":").append(q(String.valueOf(state)))
						.append(",\"fate_desc\":").append(q(desc))
						.append(",\"fate_date\":").append(q(format("yyyy-MM-dd", day)))
						.append("}}");
			}
		}
	}

	/** Trine 5, sextile or same sign 4, square 2, opposition 1, otherwise 3. */
	private static int stateFor(int distance) {
		switch (distance) {
		case 4:
		case 8:
			return 5;
		case 0:
		case 2:
		case 10:
			return 4;
		case 3:
		case 9:
			return 2;
		case 6:
			return 1;
		default:
			return 3;
		}
	}

	/** {"sweph":{time_at, <body>_stellation, <body>_angle "DDMM", <body>_reverse}} per day at local midnight. */
	private void swephs(StringBuilder sb, long from, long last) {
		int days = 0;
		for (long day = from; day <= last && days < MAX_DAYS; day = addDays(day, 1), days++) {
			comma(sb).append("{\"sweph\":{\"time_at\":").append(q(stamp(day)));
			for (int b = 0; b < SkyCalc.BODIES.length; b++) {
				double lon = SkyCalc.longitude(b, day);
				double inSign = lon - 30.0 * SkyCalc.sign(lon);
				int deg = (int) Math.floor(inSign);
				int min = Math.min(59, (int) Math.floor((inSign - deg) * 60.0));
				String name = SkyCalc.BODIES[b];
				sb.append(",\"").append(name).append("_stellation\":").append(q(SkyCalc.SIGNS[SkyCalc.sign(lon)]))
						.append(",\"").append(name).append("_angle\":")
						.append(q(String.format(Locale.US, "%02d%02d", deg, min)))
						.append(",\"").append(name).append("_reverse\":").append(SkyCalc.retrograde(b, day));
			}
			sb.append("}}");
		}
	}

	/** {"ephemero":{constellation, meet_at}} each time the Moon enters a sign. */
	private void ephemeros(StringBuilder sb, long from, long to) {
		for (long[] change : SkyCalc.signChanges(SkyCalc.MOON, from, Math.min(to, from + MAX_DAYS * DAY))) {
			comma(sb).append("{\"ephemero\":{\"constellation\":").append(q(SkyCalc.SIGNS[(int) change[1]]))
					.append(",\"meet_at\":").append(q(stamp(change[0]))).append("}}");
		}
	}

	/** {"new_moon_remind":{title, content (four paragraphs), posted_at}} each time the Moon enters a sign. */
	private void reminds(StringBuilder sb, long from, long to) {
		for (long[] change : SkyCalc.signChanges(SkyCalc.MOON, from, Math.min(to, from + MAX_DAYS * DAY))) {
			int sign = (int) change[1];
			String key = SkyCalc.SIGNS[sign];
			Map<String, String> v = values(change[0]);
			v.put("moonSign", list("signs.zh", sign));
			v.put("moonSignShort", list("signs.short", sign));
			String content = fill(text("remind.p1"), v) + "\n\n" + fill(text("remind.p2." + key), v)
					+ "\n\n" + text("remind.label.good") + fill(text("remind.good." + key), v)
					+ "\n\n" + text("remind.label.bad") + fill(text("remind.bad." + key), v);
			comma(sb).append("{\"new_moon_remind\":{\"title\":").append(q(fill(text("remind.title"), v)))
					.append(",\"content\":").append(q(content))
					.append(",\"posted_at\":").append(q(stamp(change[0]))).append("}}");
		}
	}

	/** {"new_moon_pray":{id, zodiac_name, title, content, posted_at, lunar_calendar{state, time_at}}} per sign at each new moon. */
	private void prays(StringBuilder sb, long from, long to) {
		for (long moon : SkyCalc.newMoons(from, Math.min(to, from + MAX_DAYS * DAY))) {
			int moonSign = SkyCalc.sign(SkyCalc.longitude(SkyCalc.MOON, moon));
			for (int s = 0; s < 12; s++) {
				Map<String, String> v = values(moon);
				v.put("sign", list("signs.zh", s));
				v.put("moonSign", list("signs.zh", moonSign));
				v.put("wish", text("pray.wish." + SkyCalc.SIGNS[moonSign]));
				comma(sb).append("{\"new_moon_pray\":{\"id\":").append(epochDay(moon) * 12 + s + 1)
						.append(",\"zodiac_name\":").append(q(SkyCalc.SIGNS[s]))
						.append(",\"title\":").append(q(fill(text("pray.title"), v)))
						.append(",\"content\":").append(q(fill(text("pray.text"), v)))
						.append(",\"posted_at\":").append(q(stamp(moon)))
						.append(",\"lunar_calendar\":{\"state\":\"new_moon\",\"time_at\":").append(q(stamp(moon)))
						.append("}}}");
			}
		}
	}

	/** Flat {start_date, content, zodiac_name, horoscope_type} per sign for each Monday-started week touching [from, last]. */
	private void weekly(StringBuilder sb, long from, long last) {
		Calendar monday = calendar(from);
		while (monday.get(Calendar.DAY_OF_WEEK) != Calendar.MONDAY) {
			monday.add(Calendar.DATE, -1);
		}
		String[] types = text("weekly.types").split(",");
		int weeks = 0;
		for (long week = monday.getTimeInMillis(); week <= last && weeks < MAX_DAYS / 7; week = addDays(week, 7), weeks++) {
			long weekIndex = epochDay(week) / 7;
			for (int s = 0; s < 12; s++) {
				Map<String, String> v = values(week);
				v.put("sign", list("signs.zh", s));
				String type = types[(int) ((weekIndex + s) % types.length)].trim();
				v.put("type", type);
				v.put("weekStart", format("M/d", week));
				v.put("weekEnd", format("M/d", addDays(week, 6)));
				comma(sb).append("{\"start_date\":").append(q(stamp(week)))
						.append(",\"content\":").append(q(fill(text("weekly.text"), v)))
						.append(",\"zodiac_name\":").append(q(SkyCalc.SIGNS[s]))
						.append(",\"horoscope_type\":").append(q(type)).append('}');
			}
		}
	}

	/** Flat {id, begin_date, end_date, planets, constellations, title, description} per sign change of the Sun and planets. */
	private void astrologies(StringBuilder sb, long from, long to) {
		int days = (int) number(text("astro.days"), 2);
		long start = from - days * DAY;
		long end = Math.min(to, from + MAX_DAYS * DAY);
		List<long[]> events = new ArrayList<long[]>();
		for (int b = 0; b < SkyCalc.BODIES.length; b++) {
			if (b == SkyCalc.MOON) {
				continue;
			}
			for (long[] change : SkyCalc.signChanges(b, start, end)) {
				if (change[0] + days * DAY >= from) {
					events.add(new long[] { change[0], change[1], b });
				}
			}
		}
		java.util.Collections.sort(events, new java.util.Comparator<long[]>() {
			@Override
			public int compare(long[] x, long[] y) {
				return x[0] < y[0] ? -1 : x[0] > y[0] ? 1 : 0;
			}
		});
		for (long[] event : events) {
			int sign = (int) event[1];
			int body = (int) event[2];
			Map<String, String> v = values(event[0]);
			v.put("planet", list("planets.zh", body));
			v.put("sign", list("signs.zh", sign));
			// The app picks the sign icon by DEFINE.getZodiacIcon, which spells it "Capricornus".
			String icon = sign == 9 ? "Capricornus" : SkyCalc.SIGNS[sign];
			comma(sb).append("{\"id\":").append(epochDay(event[0]) * 10 + body)
					.append(",\"begin_date\":").append(q(stamp(event[0])))
					.append(",\"end_date\":").append(q(stamp(event[0] + days * DAY)))
					.append(",\"planets\":").append(q(SkyCalc.BODIES[body]))
					.append(",\"constellations\":").append(q(icon))
					.append(",\"title\":").append(q(fill(text("astro.title"), v)))
					.append(",\"description\":").append(q(fill(text("astro.text." + SkyCalc.BODIES[body]), v)))
					.append('}');
		}
	}

	// ---------------------------------------------------------------- geonames and natal chart

	/** geonames-style {gmtOffset, rawOffset, dstOffset, timezoneId, lat, lng}; the offset is round(lng / 15). */
	private static String timezone(Map<String, String> form) {
		double lat = number(form.get("lat"), 0);
		double lng = number(form.get("lng"), 0);
		int offset = zoneFromLongitude(lng);
		String id = offset == 0 ? "Etc/GMT" : "Etc/GMT" + (offset > 0 ? "-" : "+") + Math.abs(offset);
		return "{\"gmtOffset\":" + offset + ",\"rawOffset\":" + offset + ",\"dstOffset\":" + offset
				+ ",\"timezoneId\":" + q(id) + ",\"lat\":" + lat + ",\"lng\":" + lng + "}";
	}

	private static int zoneFromLongitude(double lng) {
		return (int) Math.max(-12, Math.min(14, Math.round(lng / 15.0)));
	}

	/**
	 * The chart page: two img tags first, then one table whose header row and twelve body rows
	 * have three cells each (name, sign, longitude "DD Sss MM' SS\""), so cells 5, 8 .. 38 are the
	 * twelve longitudes, Sun to Pluto, Node, Ascendant.
	 */
	private static String natalPage(Map<String, String> form) {
		double[] lons = natalLongitudes(form);
		StringBuilder p = new StringBuilder();
		for (int i = 0; i < lons.length; i++) {
			p.append(i == 0 ? "" : ",").append(String.format(Locale.US, "%.2f", lons[i]));
		}
		StringBuilder html = new StringBuilder();
		html.append("<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"><title>Natal chart</title></head><body>\n");
		html.append("<img src=\"chart_wheel.png?k=1&amp;p=").append(p).append("\" alt=\"wheel\">\n");
		html.append("<img src=\"chart_aspects.png?k=2&amp;p=").append(p).append("\" alt=\"aspects\">\n");
		html.append("<table>\n<tr><td>Planet</td><td>Sign</td><td>Longitude</td></tr>\n");
		for (int i = 0; i < lons.length; i++) {
			int sign = SkyCalc.sign(lons[i]);
			double inSign = lons[i] - 30.0 * sign;
			int totalSeconds = (int) Math.floor(inSign * 3600.0);
			html.append("<tr><td>").append(CHART_ROWS[i]).append("</td><td>").append(SkyCalc.SIGNS[sign])
					.append("</td><td>")
					.append(String.format(Locale.US, "%02d %s %02d' %02d\"", totalSeconds / 3600, ABBR[sign],
							(totalSeconds / 60) % 60, totalSeconds % 60))
					.append("</td></tr>\n");
		}
		html.append("</table>\n</body></html>\n");
		return html.toString();
	}

	/** Form fields year, month, day, hour, minute, timezone (hours east, else from the longitude), long_deg/long_min/ew, lat_deg/lat_min/ns. */
	private static double[] natalLongitudes(Map<String, String> form) {
		double lon = Math.abs(number(form.get("long_deg"), 0)) + number(form.get("long_min"), 0) / 60.0;
		if (number(form.get("ew"), 1) < 0) {
			lon = -lon;
		}
		double lat = Math.abs(number(form.get("lat_deg"), 0)) + number(form.get("lat_min"), 0) / 60.0;
		if (number(form.get("ns"), 1) < 0) {
			lat = -lat;
		}
		double zone = form.containsKey("timezone") ? number(form.get("timezone"), 0) : zoneFromLongitude(lon);
		Calendar utc = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
		utc.clear();
		utc.set((int) number(form.get("year"), 1970), (int) number(form.get("month"), 1) - 1,
				(int) number(form.get("day"), 1), (int) number(form.get("hour"), 0),
				(int) number(form.get("minute"), 0));
		long ms = utc.getTimeInMillis() - Math.round(zone * 3600000.0);
		double[] lons = new double[12];
		for (int b = 0; b < 10; b++) {
			lons[b] = SkyCalc.longitude(b, ms);
		}
		lons[10] = SkyCalc.meanNode(ms);
		lons[11] = SkyCalc.ascendant(ms, lat, lon);
		return lons;
	}

	private static byte[] chartPng(Map<String, String> form) throws IOException {
		int kind = (int) number(form.get("k"), 1);
		String raw = form.get("p");
		String[] parts = raw == null || raw.isEmpty() ? new String[0] : raw.split(",");
		double[] lons = new double[parts.length];
		for (int i = 0; i < parts.length; i++) {
			lons[i] = number(parts[i], 0);
		}
		return ChartImage.png(kind, lons);
	}

	// ---------------------------------------------------------------- helpers

	private String text(String key) {
		return data.getProperty(key, "");
	}

	private String list(String key, int index) {
		String[] items = text(key).split(",");
		return index < items.length ? items[index].trim() : "";
	}

	private static String fill(String template, Map<String, String> values) {
		String out = template;
		for (Map.Entry<String, String> entry : values.entrySet()) {
			out = out.replace("{" + entry.getKey() + "}", entry.getValue());
		}
		return out;
	}

	private static Map<String, String> values(long ms) {
		Map<String, String> v = new HashMap<String, String>();
		v.put("date", format("yyyy/MM/dd", ms));
		v.put("time", format("HH:mm", ms));
		return v;
	}

	private static double number(String s, double fallback) {
		if (s == null) {
			return fallback;
		}
		try {
			return Double.parseDouble(s.trim());
		} catch (NumberFormatException e) {
			return fallback;
		}
	}

	/** Local midnight of a yyyy-MM-dd day, or null. */
	private static Long parseDay(String s) {
		if (s == null) {
			return null;
		}
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
		f.setLenient(false);
		try {
			return f.parse(s.trim()).getTime();
		} catch (ParseException e) {
			return null;
		}
	}

	private static Calendar calendar(long ms) {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(ms);
		return c;
	}

	private static long addDays(long ms, int days) {
		Calendar c = calendar(ms);
		c.add(Calendar.DATE, days);
		return c.getTimeInMillis();
	}

	/** Days since 1970-01-01 of the local date of ms. */
	private static long epochDay(long ms) {
		Calendar c = calendar(ms);
		Calendar utc = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
		utc.clear();
		utc.set(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
		return utc.getTimeInMillis() / DAY;
	}

	private static String format(String pattern, long ms) {
		return new SimpleDateFormat(pattern, Locale.US).format(new Date(ms));
	}

	/** yyyy-MM-dd'T'HH:mm:ss+hh:mm in the default time zone (always a numeric offset, never Z). */
	static String stamp(long ms) {
		int offset = TimeZone.getDefault().getOffset(ms) / 60000;
		char sign = offset < 0 ? '-' : '+';
		offset = Math.abs(offset);
		return format("yyyy-MM-dd'T'HH:mm:ss", ms)
				+ String.format(Locale.US, "%c%02d:%02d", sign, offset / 60, offset % 60);
	}

	private static StringBuilder comma(StringBuilder sb) {
		if (sb.length() > 1) {
			sb.append(',');
		}
		return sb;
	}

	private static String q(String s) {
		StringBuilder out = new StringBuilder("\"");
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
			case '"':
				out.append("\\\"");
				break;
			case '\\':
				out.append("\\\\");
				break;
			case '\n':
				out.append("\\n");
				break;
			case '\r':
				out.append("\\r");
				break;
			case '\t':
				out.append("\\t");
				break;
			default:
				if (c < 0x20) {
					out.append(String.format(Locale.US, "\\u%04x", (int) c));
				} else {
					out.append(c);
				}
			}
		}
		return out.append('"').toString();
	}
}
