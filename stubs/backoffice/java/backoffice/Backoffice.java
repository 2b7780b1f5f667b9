/*
 * Replacement of the club's server (the "backoffice") for this app, which cannot be had: a small
 * HTTP server (the JDK's com.sun.net.httpserver) answering the calls of
 * com.sysavan.healthcity.network.NetworkManager. It starts from the JSON files and images under
 * /backoffice/ on the class path (stubs/backoffice/data) and keeps its state in memory for the run.
 * Run alone: java backoffice.Backoffice [port], port 18085 by default (the app's url_backoffice).
 */
package backoffice;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import static java.nio.charset.StandardCharsets.UTF_8;

/**
 * Requests carry their values as URL parameters (uploads: the JSON body) and get JSON, or JPEG
 * bytes for images and avatars. A login gives a session id; every other call but password,
 * images and unregister must carry it as "sessionid", or is refused with 403. Sessions end after
 * 20 minutes without a call. Missing or bad values get 400, unknown things 404.
 */
public class Backoffice implements HttpHandler {

	static final long SESSION_MS = 20 * 60 * 1000L;

	private final HttpServer server;
	private final Map<String, JsonObject> members = new HashMap<>();
	private final Map<String, JsonObject> sessions = new HashMap<>();
	private final Map<String, Long> lastSeen = new HashMap<>();
	private final Map<Integer, byte[]> avatars = new HashMap<>();
	private final JsonArray clubs = load("clubs.json").getAsJsonArray();
	private final JsonArray exercises = load("exercises.json").getAsJsonArray();
	private final JsonArray workouts = load("workouts.json").getAsJsonArray();
	private final JsonArray achievements = load("achievements.json").getAsJsonArray();
	private final JsonArray messages = load("messages.json").getAsJsonArray();
	private final JsonObject lessons = load("lessons.json").getAsJsonObject();
	private int nextAvatar = 1000;

	private Backoffice(int port) throws IOException {
		for (JsonElement m : load("members.json").getAsJsonArray()) {
			members.put(m.getAsJsonObject().get("email").getAsString().toLowerCase(), m.getAsJsonObject());
		}
		server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
		server.createContext("/", this);
		server.start();
	}

	public static Backoffice start(int port) throws IOException {
		return new Backoffice(port);
	}

	public void stop() {
		server.stop(0);
	}

	/** The member as kept here, with what the app sent (profile, goals, devices...); null when unknown. */
	public synchronized JsonObject member(String email) {
		return members.get(email.toLowerCase());
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 18085;
		start(port);
		System.out.println("Backoffice replacement on http://localhost:" + port + "/");
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		int status = 200;
		byte[] out = new byte[0];
		String type = "application/json; charset=UTF-8";
		try {
			Map<String, String> q = new HashMap<>();
			String raw = exchange.getRequestURI().getRawQuery();
			for (String pair : raw == null ? new String[0] : raw.split("&")) {
				int i = pair.indexOf('=');
				if (i > 0) {
					q.put(URLDecoder.decode(pair.substring(0, i), UTF_8), URLDecoder.decode(pair.substring(i + 1), UTF_8));
				}
			}
			String body = new String(exchange.getRequestBody().readAllBytes(), UTF_8);
			Object answer;
			synchronized (this) {
				answer = answer(exchange.getRequestURI().getPath().substring(1), q, body);
			}
			if (answer instanceof byte[]) {
				out = (byte[]) answer;
				type = "image/jpeg";
			} else {
				out = answer.toString().getBytes(UTF_8);
			}
		} catch (Refused e) {
			status = e.status;
		} catch (RuntimeException e) {
			status = 400;
		}
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, out.length > 0 ? out.length : -1);
		exchange.getResponseBody().write(out);
		exchange.close();
	}

	private Object answer(String path, Map<String, String> q, String body) throws IOException {
		if (path.equals("login")) {
			return login(q.get("type"), q.get("email"), q.get("secret"));
		}
		if (path.equals("password")) {
			JsonObject member = members.get(need(q, "email").toLowerCase());
			if (member == null || !member.get("number").getAsString().equals(q.get("number"))) {
				throw new Refused(404);
			}
			list(member, "resets").add(System.currentTimeMillis());
			return new JsonObject();
		}
		if (path.startsWith("images/")) {
			InputStream is = Backoffice.class.getResourceAsStream("/backoffice/images/" + path.substring(7) + ".jpg");
			if (is == null) {
				throw new Refused(404);
			}
			try (is) {
				return is.readAllBytes();
			}
		}
		if (path.equals("unregister")) {
			// by the device alone: the app drops its login while this call is on its way
			JsonPrimitive device = new JsonPrimitive(need(q, "device"));
			for (JsonObject user : sessions.values()) {
				list(user, "devices").remove(device);
			}
			return new JsonObject();
		}
		String sid = q.get("sessionid");
		JsonObject user = sid == null ? null : sessions.get(sid);
		long now = System.currentTimeMillis();
		if (user == null || now - lastSeen.get(sid) > SESSION_MS) {
			sessions.remove(sid);
			throw new Refused(403);
		}
		lastSeen.put(sid, now);
		String language = q.get("language");
		switch (path) {
			case "keepalive":
				return new JsonObject();
			case "exercises": {
				JsonObject answer = new JsonObject();
				answer.add("exercises", exercises(language));
				return answer;
			}
			case "clubs":
				return clubs;
			case "messages": {
				JsonArray answer = new JsonArray();
				for (JsonElement m : messages) {
					if (m.getAsJsonObject().get("language").getAsString().equals(language)) {
						answer.add(m);
					}
				}
				return answer;
			}
			case "achievements":
				return achievements(list(user, "results"), language);
			case "history":
				return list(user, "results");
			case "lessons":
				return lessons(need(q, "clubid"), Long.parseLong(need(q, "begin")), Integer.parseInt(need(q, "days")), language);
			case "workout":
				return workout(language);
			case "profile":
			case "goals":
				user.add(path, JsonParser.parseString(body));
				return new JsonObject();
			case "result": {
				JsonObject result = JsonParser.parseString(body).getAsJsonObject();
				result.addProperty("received", now);
				list(user, "results").add(result);
				return new JsonObject();
			}
			case "invitation":
				list(user, "invitations").add(JsonParser.parseString(body).getAsJsonObject());
				return new JsonObject();
			case "family": {
				JsonObject invitation = new JsonObject();
				for (String name : new String[] { "lastname", "firstname", "email" }) {
					invitation.addProperty(name, need(q, name));
				}
				list(user, "family").add(invitation);
				return new JsonObject();
			}
			case "avatar":
				if (body.isEmpty()) {
					byte[] avatar = avatars.get(Integer.parseInt(need(q, "id")));
					if (avatar == null) {
						throw new Refused(404);
					}
					return avatar;
				}
				avatars.put(user.get("avatarid").getAsInt(), Base64.getDecoder().decode(body));
				return new JsonObject();
			case "register": {
				JsonPrimitive device = new JsonPrimitive(need(q, "device"));
				list(user, "devices").remove(device);
				list(user, "devices").add(device);
				return new JsonObject();
			}
			default:
				throw new Refused(404);
		}
	}

	/** Members are checked by e-mail and password (Facebook: e-mail and a token); free logins make a guest. */
	private JsonObject login(String type, String email, String secret) {
		JsonObject answer = new JsonObject();
		JsonObject user;
		if ("free".equals(type)) {
			user = new JsonObject();
			user.addProperty("name", "Guest");
			user.addProperty("clubid", 0);
			user.addProperty("avatarid", nextAvatar++);
		} else {
			user = email == null ? null : members.get(email.toLowerCase());
			boolean facebook = "facebook".equals(type);
			if (user == null || secret == null || secret.isEmpty() || !(facebook ? user.get("facebook").getAsBoolean()
					: "member".equals(type) && secret.equals(user.get("password").getAsString()))) {
				answer.addProperty("result", "loginfailed");
				return answer;
			}
			if (user.get("disabled").getAsBoolean()) {
				answer.addProperty("result", "logindisabled");
				return answer;
			}
		}
		String sid = UUID.randomUUID().toString();
		sessions.put(sid, user);
		lastSeen.put(sid, System.currentTimeMillis());
		answer.addProperty("result", "loginconfirm");
		answer.add("name", user.get("name"));
		answer.addProperty("sessionid", sid);
		answer.add("clubid", user.get("clubid"));
		answer.add("avatarid", user.get("avatarid"));
		return answer;
	}

	/** The exercises that have a title in the language, with that title. */
	private JsonArray exercises(String language) {
		JsonArray answer = new JsonArray();
		for (JsonElement e : exercises) {
			JsonObject exercise = e.getAsJsonObject().deepCopy();
			JsonObject titles = exercise.remove("title").getAsJsonObject();
			if (titles.has(language)) {
				exercise.add("title", titles.get(language));
				exercise.addProperty("language", language);
				answer.add(exercise);
			}
		}
		return answer;
	}

	/** The workout of this month (the workouts take turns), one entry per exercise, in order. */
	private JsonArray workout(String language) {
		JsonObject workout = workouts.get(LocalDate.now().getMonthValue() % workouts.size()).getAsJsonObject();
		JsonArray offered = exercises(language);
		JsonArray answer = new JsonArray();
		for (JsonElement id : workout.getAsJsonArray("exercises")) {
			for (JsonElement e : offered) {
				JsonObject exercise = e.getAsJsonObject();
				if (exercise.get("exerciseid").equals(id)) {
					JsonObject entry = new JsonObject();
					for (String name : new String[] { "exerciseid", "title", "image1", "image2", "active", "language" }) {
						entry.add(name, exercise.get(name));
					}
					entry.add("description", text(workout.get("description"), language));
					answer.add(entry);
				}
			}
		}
		return answer;
	}

	/** Each achievement once the user has sent enough results, dated by the result that earned it. */
	private JsonArray achievements(JsonArray results, String language) {
		JsonArray answer = new JsonArray();
		for (JsonElement e : achievements) {
			JsonObject achievement = e.getAsJsonObject();
			int needed = achievement.get("results").getAsInt();
			if (results.size() >= needed) {
				JsonObject earned = new JsonObject();
				earned.add("achievementid", achievement.get("achievementid"));
				earned.add("imageid", achievement.get("imageid"));
				earned.add("title", text(achievement.get("title"), language));
				earned.add("description", text(achievement.get("description"), language));
				earned.add("date", results.get(needed - 1).getAsJsonObject().get("received"));
				answer.add(earned);
			}
		}
		return answer;
	}

	/** The club's lessons from the timetable that start at or after begin and before begin + days (Unix seconds). */
	private JsonArray lessons(String clubId, long begin, int days, String language) {
		long end = begin + 86400L * days;
		ZoneId zone = ZoneId.systemDefault();
		JsonArray answer = new JsonArray();
		for (LocalDate day = Instant.ofEpochSecond(begin).atZone(zone).toLocalDate(); day.atStartOfDay(zone).toEpochSecond() < end; day = day.plusDays(1)) {
			for (JsonElement e : lessons.getAsJsonArray("timetable")) {
				JsonObject lesson = e.getAsJsonObject();
				long start = day.atTime(LocalTime.parse(lesson.get("time").getAsString())).atZone(zone).toEpochSecond();
				if (lesson.get("clubid").getAsString().equals(clubId) && lesson.get("day").getAsInt() == day.getDayOfWeek().getValue()
						&& start >= begin && start < end) {
					JsonObject kind = lessons.getAsJsonObject("kinds").getAsJsonObject(lesson.get("title").getAsString());
					JsonObject held = new JsonObject();
					held.add("title", lesson.get("title"));
					held.add("type", kind.get("type"));
					held.add("description", text(kind.get("description"), language));
					held.addProperty("language", language);
					held.addProperty("active", "1");
					held.addProperty("start", start);
					answer.add(held);
				}
			}
		}
		return answer;
	}

	/** The text in the language, else the Dutch one. */
	private static JsonElement text(JsonElement texts, String language) {
		JsonElement text = texts.getAsJsonObject().get(language);
		return text != null ? text : texts.getAsJsonObject().get("nl");
	}

	private static JsonArray list(JsonObject user, String name) {
		if (!user.has(name)) {
			user.add(name, new JsonArray());
		}
		return user.getAsJsonArray(name);
	}

	private static String need(Map<String, String> q, String name) {
		String value = q.get(name);
		if (value == null || value.isEmpty()) {
			throw new Refused(400);
		}
		return value;
	}

	private static JsonElement load(String name) {
		try (Reader reader = new InputStreamReader(Backoffice.class.getResourceAsStream("/backoffice/" + name), UTF_8)) {
			return JsonParser.parseReader(reader);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	private static class Refused extends RuntimeException {
		final int status;

		Refused(int status) {
			super(null, null, false, false);
			this.status = status;
		}
	}
}
