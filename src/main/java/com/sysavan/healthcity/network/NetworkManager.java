/*
 * Each public call funnels into request, which returns the raw answer bytes or null. The call then
 * maps those bytes one of three ways: to 1 or 0 through ok, to entities through fromJson, or into
 * local tables through store. The base URL is static and set by the constructor, so a
 * NetworkManager must be built before any call, the static image call included. Downloads that
 * other threads wait on clear a finished flag at the start and set it in a finally block, so
 * pollers can tell when the work is over.
 */
package com.sysavan.healthcity.network;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.sysavan.healthcity.R;
import com.sysavan.healthcity.database.DatabaseOperationsHelper;
import com.sysavan.healthcity.database.datasources.AchievementDataSource;
import com.sysavan.healthcity.database.datasources.BaseDatabaseActions;
import com.sysavan.healthcity.database.datasources.ClubsDataSource;
import com.sysavan.healthcity.database.datasources.ExerciseHistoryDataSource;
import com.sysavan.healthcity.database.datasources.ExercisesDataSource;
import com.sysavan.healthcity.database.datasources.GroupLessonsDataSource;
import com.sysavan.healthcity.database.datasources.MessageDataSource;
import com.sysavan.healthcity.database.datasources.WorkoutOfTheMonthDataSource;
import com.sysavan.healthcity.entities.Achievement;
import com.sysavan.healthcity.entities.Club;
import com.sysavan.healthcity.entities.DataResponse;
import com.sysavan.healthcity.entities.DatabaseEntity;
import com.sysavan.healthcity.entities.Exercise;
import com.sysavan.healthcity.entities.ExerciseHistory;
import com.sysavan.healthcity.entities.Goals;
import com.sysavan.healthcity.entities.Invitation;
import com.sysavan.healthcity.entities.LoginData;
import com.sysavan.healthcity.entities.Message;
import com.sysavan.healthcity.entities.Profile;
import com.sysavan.healthcity.entities.WorkoutOfTheMonth;
import com.sysavan.healthcity.json.JSONParser;
import com.sysavan.healthcity.preferences.SharedPreferencesManager;
import com.sysavan.healthcity.provider.BFHCContentProvider;
import com.sysavan.healthcity.utils.BitmapUtils;
import com.sysavan.healthcity.utils.UserLanguage;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The app's client of its server (the backoffice at the string url_backoffice). Every call is
 * synchronous, so callers run it off the main thread. A request carries its values as URL
 * parameters, an upload its entity as the JSON body; the answer is JSON (or image bytes), and any
 * status but 200 or a failed connection counts as a failure. Calls made for a logged-in user send
 * the session id of the stored LoginData.
 */
public class NetworkManager {

	/**
	 * In milliseconds. The connect and read limits apply separately, so one slow call can last
	 * well beyond 15 seconds.
	 */
	private static final int TIMEOUT = 15000;
	/**
	 * Projection for the exercise lookup in getWorkOutOfTheMonth; the cursor passed to
	 * createExerciseFromCursor carries exactly these columns.
	 */
	private static final String[] EXERCISE_COLUMNS = { "_id", "title", "move", "focus", "type", "image1", "image2", "exerciseid", "powercalc", "fitness" };

	/**
	 * Shared by all instances and overwritten by each constructor. Until one runs, request has no
	 * base to build on.
	 */
	private static String baseUrl;
	/**
	 * Static and volatile: the worker thread writes it and any thread may poll it through
	 * hasFinished. Concurrent lesson downloads share this one flag.
	 */
	private static volatile boolean lessonsFinished;

	private final Gson gson = new Gson();
	/**
	 * Per instance, unlike lessonsFinished. It starts false, so polling before the first history
	 * call reports not finished.
	 */
	private volatile boolean historyFinished;

	public NetworkManager(Context context) {
		baseUrl = context.getString(R.string.url_backoffice);
	}

	/** The LoginData of the login, or null when the server cannot be reached. */
	public LoginData freeLogin(Context context) {
		// Free login sends neither email nor secret, because request leaves out parameters whose
		// value is null.
		return login("free", null, null);
	}

	public LoginData memberLogin(Context context, String email, String password) {
		return login("member", email, password);
	}

	public LoginData facebookLogin(Context context, String email, String token) {
		return login("facebook", email, token);
	}

	/** 1 when the server takes the request, 0 otherwise (also for the calls below that return int). */
	public int sendNewPassword(Context context, String email, String membershipNumber) {
		// Sends no session id, so it works before any login.
		return ok(request("password", null, "email", email, "number", membershipNumber));
	}

	public int sendFamilyInvitation(Context context, String lastName, String firstName, String mail) {
		// If no one is logged in, sessionId is null and the sessionid parameter is simply left out
		// of the URL.
		return ok(request("family", null, "sessionid", sessionId(context), "lastname", lastName, "firstname", firstName, "email", mail));
	}

	public int sendAvatar(Context context, String base64) {
		// The Base64 text goes as the request body, under the JSON content type that request
		// always sets for a body.
		return ok(request("avatar", base64, "sessionid", sessionId(context)));
	}

	public int sendProfileData(Context context, Profile profile) {
		// Gson serialises the entity's fields into the POST body.
		return ok(request("profile", gson.toJson(profile), "sessionid", sessionId(context)));
	}

	public int sendUserGoals(Context context, Goals goals) {
		return ok(request("goals", gson.toJson(goals), "sessionid", sessionId(context)));
	}

	public int sendExerciseResult(Context context, ExerciseHistory result) {
		return ok(request("result", gson.toJson(result), "sessionid", sessionId(context)));
	}

	public int sendInvitationData(Context context, Invitation invitation) {
		return ok(request("invitation", gson.toJson(invitation), "sessionid", sessionId(context)));
	}

	public int doKeepAlive(Context context) {
		return ok(request("keepalive", null, "sessionid", sessionId(context)));
	}

	public int registerToUrbanAirship(Context context, String deviceId) {
		return ok(request("register", null, "sessionid", sessionId(context), "device", deviceId));
	}

	public int unregisterToUrbanAirship(Context context, String deviceId) {
		return ok(request("unregister", null, "sessionid", sessionId(context), "device", deviceId));
	}

	/** Replaces the local exercises with the server's ones in that language. */
	public void getExercises(Context context, String language) {
		// Unlike the other lists, exercises arrive wrapped in a DataResponse object. On failure
		// nothing is stored, so the local table keeps its old rows.
		DataResponse answer = fromJson(request("exercises", null, "sessionid", sessionId(context), "language", language), DataResponse.class);
		if (answer != null) {
			store(new ExercisesDataSource(context), context, answer.getExercises());
		}
	}

	/** Replaces the local clubs and returns them; null on failure. */
	public List<Club> getClubs(Context context) {
		// The anonymous TypeToken subclass keeps the generic element type, so Gson builds Club
		// objects rather than maps.
		List<Club> clubs = fromJson(request("clubs", null, "sessionid", sessionId(context)), new TypeToken<List<Club>>() {}.getType());
		if (clubs != null) {
			store(new ClubsDataSource(context), context, clubs);
		}
		return clubs;
	}

	public void getAchievements(Context context) {
		// The language comes from the stored preference here, whereas getExercises takes it as an
		// argument.
		List<Achievement> list = fromJson(request("achievements", null, "sessionid", sessionId(context), "language", UserLanguage.getInstance().getUserLanguage(context)), new TypeToken<List<Achievement>>() {}.getType());
		if (list != null) {
			store(new AchievementDataSource(context), context, list);
		}
	}

	public void getMessages(Context context) {
		List<Message> list = fromJson(request("messages", null, "sessionid", sessionId(context), "language", UserLanguage.getInstance().getUserLanguage(context)), new TypeToken<List<Message>>() {}.getType());
		if (list != null) {
			store(new MessageDataSource(context), context, list);
		}
	}

	/** Replaces the local history with the results the user sent; see hasGettingExerciseHistoryFinished. */
	public void getExerciseHistory(Context context) {
		// Cleared before the download. The finally block sets it even if store throws, but such an
		// exception still reaches the caller, since nothing here catches it.
		historyFinished = false;
		try {
			List<ExerciseHistory> list = fromJson(request("history", null, "sessionid", sessionId(context)), new TypeToken<List<ExerciseHistory>>() {}.getType());
			if (list != null) {
				store(new ExerciseHistoryDataSource(context), context, list);
			}
		} finally {
			historyFinished = true;
		}
	}

	public boolean hasGettingExerciseHistoryFinished() {
		return historyFinished;
	}

	/**
	 * Stores the club's lessons from begin for the given days, one at a time as they are read; see
	 * hasFinished.
	 */
	public void getGroupLessonsFromClub(Context context, String sessionId, String clubId, String language, Date begin, int days) {
		lessonsFinished = false;
		try {
			// begin is sent in whole Unix seconds: a getTime() of 1,700,999 ms sends 1700.
			byte[] answer = request("lessons", null, "sessionid", sessionId, "clubid", clubId, "language", language, "begin", String.valueOf(begin.getTime() / 1000), "days", String.valueOf(days));
			if (answer != null) {
				GroupLessonsDataSource lessons = new GroupLessonsDataSource(context);
				lessons.open();
				try {
					// The lessons are streamed rather than bound at once. Each one is stored as
					// soon as it is read, so a parse error partway leaves the earlier lessons
					// stored.
					JsonReader reader = new JsonReader(new InputStreamReader(new ByteArrayInputStream(answer), "UTF-8"));
					JSONParser parser = new JSONParser();
					reader.beginArray();
					while (reader.hasNext()) {
						lessons.storeDataToDatabaseByLesson(context, parser.getLessonFromJSONReader(reader), clubId);
					}
					reader.endArray();
				} finally {
					// Closed in finally, so the data source is released even when parsing fails.
					lessons.close();
				}
			}
		} catch (Exception e) {
			// Every failure ends here and is only logged; the caller learns the outcome only from
			// the flag and the stored rows.
			e.printStackTrace();
		} finally {
			lessonsFinished = true;
		}
	}

	public static boolean hasFinished() {
		return lessonsFinished;
	}

	/**
	 * Stores the month's workout and returns its exercises from the local exercises table, in the
	 * server's order; null on failure.
	 */
	public ArrayList<Exercise> getWorkOutOfTheMonth(Context context, String language) {
		// The workout entries are stored first. The matching exercises are then looked up locally,
		// so they must already be in the exercises table.
		List<WorkoutOfTheMonth> workout = fromJson(request("workout", null, "sessionid", sessionId(context), "language", language), new TypeToken<List<WorkoutOfTheMonth>>() {}.getType());
		if (workout == null) {
			return null;
		}
		store(new WorkoutOfTheMonthDataSource(context), context, workout);
		ArrayList<Exercise> exercises = new ArrayList<Exercise>();
		for (WorkoutOfTheMonth entry : workout) {
			// One query per entry, by exerciseid. An entry with no local match is skipped, so the
			// result can be shorter than the workout but keeps its order.
			Cursor c = context.getContentResolver().query(BFHCContentProvider.CONTENT_URI_EXERCISES, EXERCISE_COLUMNS, "exerciseid = ?", new String[] { entry.getExerciseID() }, null);
			if (c != null) {
				if (c.moveToFirst()) {
					exercises.add(DatabaseOperationsHelper.createExerciseFromCursor(c));
				}
				c.close();
			}
		}
		return exercises;
	}

	/** An exercise image by its name, or null on failure. */
	public static InputStream getImageStreamByName(String name) {
		// The name is appended to the path as given, without URL encoding, and no session id is
		// sent.
		byte[] image = request("images/" + name, null);
		return image == null ? null : new ByteArrayInputStream(image);
	}

	/** The avatar scaled to width x height, also written to profile_avatar.jpeg; null on failure. */
	public Bitmap getAvatar(Context context, int avatarId, int width, int height) {
		byte[] image = request("avatar", null, "sessionid", sessionId(context), "id", String.valueOf(avatarId));
		// decodeByteArray yields null for bytes that are not an image, so such an answer returns
		// null and writes no file.
		Bitmap bitmap = image == null ? null : BitmapFactory.decodeByteArray(image, 0, image.length);
		if (bitmap == null) {
			return null;
		}
		// The original bytes are written, not the scaled bitmap, replacing any earlier
		// profile_avatar.jpeg.
		BitmapUtils.writeBitmapStreamToFile(context, new ByteArrayInputStream(image), "profile_avatar.jpeg");
		// width and height must be positive, or createScaledBitmap throws.
		return Bitmap.createScaledBitmap(bitmap, width, height, true);
	}

	private LoginData login(String type, String email, String secret) {
		// secret carries the password or the Facebook token, depending on type.
		return fromJson(request("login", null, "type", type, "email", email, "secret", secret), LoginData.class);
	}

	private static String sessionId(Context context) {
		// The stored login is read on every call, so a new login takes effect on the next request.
		LoginData data = new SharedPreferencesManager(context).readLoginData();
		return data == null ? null : data.getSessionID();
	}

	private static void store(BaseDatabaseActions source, Context context, List<? extends DatabaseEntity> list) {
		source.open();
		try {
			// open and close bracket the store, and close runs in finally even when storing
			// throws.
			source.storeDataToDatabase(context, list);
		} finally {
			source.close();
		}
	}

	private static int ok(byte[] answer) {
		// Only success matters: any 200 answer counts as 1, even an empty body.
		return answer == null ? 0 : 1;
	}

	private <T> T fromJson(byte[] answer, Type type) {
		try {
			// Answers are decoded as UTF-8. Malformed JSON is caught below and returns null, so it
			// looks the same to the caller as a network failure.
			return answer == null ? null : gson.<T>fromJson(new String(answer, "UTF-8"), type);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * The answer's bytes, or null when the status is not 200 or the server cannot be reached.
	 * params are name, value pairs; null values are left out. A body makes it a POST.
	 */
	private static byte[] request(String path, String body, String... params) {
		HttpURLConnection connection = null;
		try {
			// path is appended directly, so url_backoffice must end with a separator. With path
			// "keepalive" and sessionid "a b" the URL is base + "keepalive?sessionid=a+b&"; the
			// trailing '&' or '?' always stays. Only values are encoded, not names.
			StringBuilder url = new StringBuilder(baseUrl).append(path).append('?');
			// Reads pairs; a trailing name without a value is ignored.
			for (int i = 0; i + 1 < params.length; i += 2) {
				if (params[i + 1] != null) {
					url.append(params[i]).append('=').append(URLEncoder.encode(params[i + 1], "UTF-8")).append('&');
				}
			}
			connection = (HttpURLConnection) new URL(url.toString()).openConnection();
			connection.setConnectTimeout(TIMEOUT);
			connection.setReadTimeout(TIMEOUT);
			if (body != null) {
				// Enabling output turns the request into a POST; without a body it stays a GET.
				connection.setDoOutput(true);
				connection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
				OutputStream os = connection.getOutputStream();
				os.write(body.getBytes("UTF-8"));
				os.close();
			}
			// An unreachable server makes getResponseCode throw IOException, which is handled
			// below like a non-200 status.
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream is = connection.getInputStream();
			ByteArrayOutputStream answer = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			// Copies until read returns -1 at end of stream.
			for (int n; (n = is.read(buffer)) > 0;) {
				answer.write(buffer, 0, n);
			}
			is.close();
			return answer.toByteArray();
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			if (connection != null) {
				// Runs on every path, including the early non-200 return.
				connection.disconnect();
			}
		}
	}
}
